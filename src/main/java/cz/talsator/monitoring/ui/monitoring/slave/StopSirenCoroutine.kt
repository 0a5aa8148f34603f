/*
 * Stops the siren after a delay. Once delayMillis passes, it marks the current track stopped and
 * reports that to the service, clears the lullaby flag, cancels and drops the active-state job,
 * and lets the service stop itself if idle.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private class StopSirenCoroutine(private val delayMillis: Long, private val service: SlaveService) {

    suspend operator fun invoke(scope: CoroutineScope) {
        delay(delayMillis)

        // The cleanup runs only if the passed scope was not cancelled while the delay elapsed.
        if (scope.isActive) {
            service.slaveState.audioPlayerState.currentTrack?.let { currentTrack ->
                service.slaveState.audioPlayerState.isPlaying.value = false
                service.onTrackStateChanged(
                    currentTrack.uuid,
                    false,
                    100f,
                    service.currentSubject?.id.orEmpty()
                )
            }
            service.isLullabyPlaying = false
            service.activeStateJob?.cancel()
            service.activeStateJob = null
            service.stopSelfIfIdle()
        }
    }

}
