/*
 * Works like ScrollToTimeAction but calls scrollToTimeWithCallback instead. It passes onFinished
 * through and uses ScrollIndexCallback for index changes.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import playback2.PlaybackSegmentItemModel

internal class ScrollToTimeWithCallbackAction(
    private val scrollState: ScrollState,
    private val zoom: Float,
    private val onSeek: (String, Double) -> Unit,
    private val onFinished: () -> Unit,
    private val positions: androidx.compose.runtime.MutableState<
            MutableMap<String, Pair<PlaybackSegmentItemModel, Rect>>,
        >,
    private val fraction: androidx.compose.runtime.MutableState<Float>,
    private val scope: CoroutineScope,
    private val timestamp: androidx.compose.runtime.MutableState<Long>,
) : () -> Unit {
    /**
     * The current scroll value, the positions and the bar fraction are read on each invoke, while
     * zoom, onSeek and onFinished are fixed at construction.
     */
    override operator fun invoke() {
        // onFinished is passed through unchanged, and scrollToTimeWithCallback decides when it
        // runs.
        scrollToTimeWithCallback(
            items = timelineItems(itemPositions(positions)),
            scrollValue = scrollState.value,
            barFraction = scrollFraction(fraction),
            zoom = zoom,
            onIndexChanged = ScrollIndexCallback(scope, scrollState, timestamp),
            onSeek = onSeek,
            onFinished = onFinished,
        )
    }
}
