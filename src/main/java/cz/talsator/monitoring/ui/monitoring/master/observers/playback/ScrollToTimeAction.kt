/*
 * Wraps a call to scrollToTime as a no-argument action that gathers its inputs from shared states
 * when it runs. The positions are held in the same map type that ItemPositionRecorder fills. Index
 * changes go to a fresh ScrollIndexListener, which stamps the time and scrolls.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import playback2.PlaybackSegmentItemModel

internal class ScrollToTimeAction(
    private val scrollState: ScrollState,
    private val zoom: Float,
    private val onSeek: (String, Double) -> Unit,
    private val positions: androidx.compose.runtime.MutableState<
            MutableMap<String, Pair<PlaybackSegmentItemModel, Rect>>,
        >,
    private val fraction: androidx.compose.runtime.MutableState<Float>,
    private val scope: CoroutineScope,
    private val timestamp: androidx.compose.runtime.MutableState<Long>,
) : () -> Unit {
    /**
     * The scroll value, the map and the fraction are read on each invoke, while zoom keeps the
     * value given at construction.
     */
    override operator fun invoke() {
        scrollToTime(
            items = timelineItems(itemPositions(positions)),
            scrollValue = scrollState.value,
            barFraction = scrollFraction(fraction),
            zoom = zoom,
            onIndexChanged = ScrollIndexListener(scope, scrollState, timestamp),
            onSeek = onSeek,
        )
    }
}
