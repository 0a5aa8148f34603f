/*
 * Puts the monitoring screen into its connected state in a single pass. collect hides the progress
 * bar, sends INACTIVE, enables the controls and adjusts the bottom premium controls. It then
 * replays the slave's current active state and remote video tracks, and subscribes to
 * motion-detection updates, which reach the observer through onMotionStateChanged. It ends by
 * possibly starting the tutorial.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import app.ui.binding.PremiumOptionsBinding
import app.ui.binding.RecordingScreenBinding
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.MotionState

private class ConnectionStateCollector(
    private val binding: RecordingScreenBinding,
    private val observer: SubjectDetailMonitoringStateObserver
) {
    /**
     * Forwards each motion-detection value from the track subscription to the observer unchanged.
     */
    private fun onMotionStateChanged(host: SubjectDetailMonitoringStateObserver, state: MotionState) {
        host.onMotionState(state)
    }

    fun collect() {
        binding.progressBar.hide()
        // The observer receives INACTIVE before the slave's real state, so anything INACTIVE
        // resets runs before the current value is applied.
        observer.onActiveState(ActiveState.INACTIVE)
        observer.setControlsEnabled(true)
        observer.withBottomControls { autoHideBottomControls(observer, it) }
        observer.withBottomControls { uncheckButton(it) }
        observer.onActiveState(observer.slaveState.activeState.value)
        observer.onRemoteVideoTracks(observer.remoteVideoTracksLiveData.value)
        // The subscription stays registered through the observer after collect returns, so motion
        // updates keep arriving.
        observer.track(observer.slaveState.motionDetectionState) { this.onMotionStateChanged(observer, it) }
        // Show the interactive tutorial once the controls exist and no playback is open
        if (observer.bottomControls != null && !observer.activity.isOpenPlayback()) {
            val toolbar2 = observer.activity.getToolbar2()
            if (toolbar2 != null) {
                observer.masterActivityVM.setTutorialShowing(true)
                // bottomControls is read again here and topControls was never checked, so a null
                // in either throws UninitializedPropertyAccessException after the tutorial flag
                // was already set.
                observer.interactiveTutorialHelper.showPUTutorial(
                    observer.activity,
                    observer.bottomControls ?: throw UninitializedPropertyAccessException("bottomControls"),
                    observer.topControls ?: throw UninitializedPropertyAccessException("topControls"),
                    toolbar2
                )
            }
        }
    }

    companion object {
        // Turns video monitoring on when it was requested and the button is not checked yet
        private fun autoHideBottomControls(
            observer: SubjectDetailMonitoringStateObserver,
            binding: PremiumOptionsBinding
        ) {
            val secondCheckableButton = binding.secondCheckableButton
            // Clearing the flag makes the request one-shot; when the button is already checked,
            // the flag stays set for a later call.
            if (observer.masterActivityVM.shouldStartVideo() && !secondCheckableButton.isChecked) {
                observer.setVideoMonitoring(true)
                observer.masterActivityVM.setShouldStartVideo(false)
            }
        }

        private fun uncheckButton(binding: PremiumOptionsBinding) {
            // Every collect resets this button to unchecked, whatever its earlier state.
            binding.premiumButtonThree.isChecked = false
        }
    }
}
