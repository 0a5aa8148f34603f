/*
 * Switches on local video for the current subject and marks talking-with-video as on. After a
 * short pause it shows and enables the local preview.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import cz.talsator.monitoring.databinding.LayoutMasterSingleSubjectBinding
import kotlinx.coroutines.delay

internal suspend fun revealLocalVideoPreview(
    observer: SubjectDetailMonitoringStateObserver,
    startDelay: Boolean,
    binding: LayoutMasterSingleSubjectBinding,
) {
    // This needs a master service: if it is null, the !! throws and nothing below runs.
    val masterService = SubjectDetailMonitoringStateObserver.getMasterService(observer)!!
    masterService.switchLocalVideo(startDelay, SubjectDetailMonitoringStateObserver.getSubject(observer).id)

    SubjectDetailMonitoringStateObserver
        .getLocalSubjectStateStatic(observer)
        .talkingWithVideoOn
        .p(true)

    // The 250 ms wait keeps the preview from showing until after the video switch and state
    // update.
    delay(250L)
    SubjectDetailMonitoringStateObserver.forwardVideoPreview(observer, true)
    binding.localVideoPreview.setPreviewVisible(true)
}
