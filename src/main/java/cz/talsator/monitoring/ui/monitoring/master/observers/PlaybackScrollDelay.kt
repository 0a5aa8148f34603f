/*
 * Reports a playback scroll after a one-second pause by logging it and sending the subject,
 * segment and position to the view model.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import kotlinx.coroutines.delay
import timber.log.Timber

private class PlaybackScrollDelay(
    private val observer: SubjectDetailMonitoringStateObserver,
    private val segment: String,
    private val position: Double
) {
    suspend fun run() {
        // A coroutine cancelled during this delay skips both the log and the update.
        delay(1000)
        observer.logEvent("playback_scroll")
        Timber.d("playSegment play: " + "$segment $position")
        observer.masterActivityVM.updatePlaybackPercentage(observer.subject.id, segment, position)
    }
}
