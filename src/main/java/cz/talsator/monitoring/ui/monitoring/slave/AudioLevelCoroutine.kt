/*
 * Handles one audio level reading on the slave side. It publishes the mapped level and compares it
 * with the configured threshold. Only when the ACTIVE/INACTIVE result changes while monitoring is
 * running does it start the active-state delay or finish the audio segment, then store the new
 * state and push it to the repository with notification flags.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import cz.talsator.monitoring.core.repositories.monitoring.helpers.VolumeTransformer
import cz.talsator.annie2.messaging.model.ActiveState
import timber.log.Timber

internal class AudioLevelCoroutine(
    private val level: Int,
    private val service: SlaveService
) {

    suspend operator fun invoke() {
        // Check Audio level for active state.
        val mappedAudioLevel =
            VolumeTransformer.mapLevelIn(level)
        // The UI state gets the mapped value, while the repository below receives the raw level
        // unchanged.
        service.slaveState.audioLevel.value = mappedAudioLevel
        service.slaveRepository?.updateAudioLevel(level)

        val threshold = service.slaveState.audioThreshold.value
        // The comparison uses >=, so a mapped level equal to the threshold, for example 40 against
        // 40, counts as ACTIVE.
        val activeState = if (mappedAudioLevel >= threshold) {
            // Level is above the threshold.
            Timber.d("Audio level $mappedAudioLevel >= threshold $threshold")
            ActiveState.ACTIVE
        } else {
            // Level is below the threshold.
            Timber.d("Audio level $mappedAudioLevel < $threshold")
            ActiveState.INACTIVE
        }

        // Nothing happens unless the state actually flips and monitoring has started; before that,
        // activeState keeps its old value even when the level crosses the threshold.
        if (service.slaveState.activeState.value != activeState && service.monitoringStarted) {
            if (activeState == ActiveState.ACTIVE) {

                // The recording start is stamped only while playback is on and no start time is
                // held yet, so an earlier timestamp is kept.
                if (service.slaveState.playback.value && service.audioRecordStart == null) {
                    service.audioRecordStart = System.currentTimeMillis()
                }

                service.startActiveStateDelay()
            } else {
                service.finishAudioSegment()
            }

            val monitorNotifications = service.slaveState.monitorNotifications.value
            // Activity is announced only when going active with slaveAwake enabled, and silence
            // only when going inactive with slaveAwake disabled.
            val showActivityDetection = activeState == ActiveState.ACTIVE && monitorNotifications.slaveAwake
            val showNoDetection = activeState == ActiveState.INACTIVE && !monitorNotifications.slaveAwake

            service.slaveState.activeState.value = activeState
            service.slaveRepository?.updateSubjectActiveState(activeState, showActivityDetection, showNoDetection)
        }
    }

}
