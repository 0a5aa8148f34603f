/*
 * Prepares a subject's screen once its connection is up. It hides the progress indicator and
 * resets the active and enabled states. It then forwards the slave's current active state and the
 * current remote video tracks, and starts forwarding motion-detection changes. When the bottom
 * controls are bound, video monitoring may start if an auto-start is pending. The tutorial runs
 * last, because it needs the bottom and top controls and the toolbar.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import cz.talsator.monitoring.databinding.LayoutMasterSingleSubjectBinding
import cz.talsator.monitoring.databinding.MergeMasterControlsBottomBinding
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.MotionState

internal fun setupConnectionState(
    observer: SubjectDetailMonitoringStateObserver,
    binding: LayoutMasterSingleSubjectBinding,
) {
    binding.progressWithAnimation.hideProgress()
    // This sets INACTIVE first, so the forwarded state starts from a fixed value before the
    // slave's real active state is forwarded below.
    SubjectDetailMonitoringStateObserver.forwardActiveState(observer, ActiveState.INACTIVE)
    SubjectDetailMonitoringStateObserver.forwardEnabledState(observer, true)
    SubjectDetailMonitoringStateObserver.withBottomControlsStatic(observer) { bottomControls ->
        onBottomControlsBound(observer, bottomControls)
    }

    SubjectDetailMonitoringStateObserver.forwardActiveState(
        observer,
        SubjectDetailMonitoringStateObserver.getSlaveStateStatic(observer).activeState.value
    )
    SubjectDetailMonitoringStateObserver.forwardRemoteTracks(
        observer,
        SubjectDetailMonitoringStateObserver.getRemoteVideoTracksStatic(observer).value
    )

    // Each later motion-detection value is passed on through onMotionStateChanged for as long as
    // this observation lasts.
    observer.observeLiveData(SubjectDetailMonitoringStateObserver.getSlaveStateStatic(observer).motionDetectionState) { state ->
        onMotionStateChanged(observer, state)
    }

    // The tutorial is shown only once the bottom controls exist and the activity allows it
    if (SubjectDetailMonitoringStateObserver.getBottomControlsStatic(observer) != null && !SubjectDetailMonitoringStateObserver.getActivity(observer).isTutorialSuppressed()) {
        // If no toolbar is found, the tutorial is skipped; inside apply, this refers to the
        // toolbar that is passed last.
        SubjectDetailMonitoringStateObserver.getActivity(observer).findToolbar()?.apply {
            SubjectDetailMonitoringStateObserver.getTutorialHelperStatic(observer).showMasterTutorial(
                SubjectDetailMonitoringStateObserver.getActivity(observer),
                SubjectDetailMonitoringStateObserver.getBottomControlsStatic(observer)!!,
                SubjectDetailMonitoringStateObserver.getTopControlsStatic(observer)!!, this
            )
        }
    }
}

private fun onBottomControlsBound(
    observer: SubjectDetailMonitoringStateObserver,
    bottomControls: MergeMasterControlsBottomBinding,
) {
    val videoControl = bottomControls.videoControl
    // The pending flag is cleared only when video is actually started. If the video switch is
    // already checked, the flag stays pending for a later binding.
    if (SubjectDetailMonitoringStateObserver.getMasterActivityVM(observer).isVideoAutoStartPending()) {
        if (!videoControl.isChecked) {
            SubjectDetailMonitoringStateObserver.forwardVideoMonitoring(observer, true)
            SubjectDetailMonitoringStateObserver.getMasterActivityVM(observer).setVideoAutoStartPending(false)
        }
    }
}

private fun onMotionStateChanged(
    observer: SubjectDetailMonitoringStateObserver,
    state: MotionState,
) {
    SubjectDetailMonitoringStateObserver.forwardMotionState(observer, state)
}
