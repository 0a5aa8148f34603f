/*
 * Has the same body as ScrollIndexCallback: it writes the current wall-clock time to the shared
 * state and scrolls to the given value in a newly launched coroutine.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Stores the current time and scrolls to the given position. */
internal class ScrollIndexListener(
    private val scope: CoroutineScope,
    private val scrollState: ScrollState,
    private val timestamp: androidx.compose.runtime.MutableState<Long>,
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        scope.launch {
            timestamp.value = System.currentTimeMillis()
            // The argument is used as the ScrollState pixel value.
            scrollState.scrollTo(index)
        }
    }
}
