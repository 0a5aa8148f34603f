/*
 * Waits one second and then, if the playback page is still visible, logs a playback_scroll event
 * and asks the activity view model to play the given file at the given position for the current
 * subject.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import app.util2.orFalse
import kotlinx.coroutines.delay
import timber.log.Timber

internal suspend fun playSegmentAfterDelay(
    observer: SubjectDetailMonitoringStateObserver,
    file: String,
    position: Double,
) {
    // If the coroutine is cancelled during this wait, nothing is logged or played.
    delay(1000L)
    // Play only if the playback page is still visible after the delay
    if (observer.localState.playbackVisible.value.orFalse()) {
        observer.logEvent("playback_scroll")
        Timber.d("playSegment play: $file $position")
        observer.masterActivityVM.updatePlaybackPercentage(
            observer.subject.id, file, position
        )
    }
}
