/*
 * Reacts to a discovered remote device. It fetches the device's capabilities, stores them per
 * subject, and works out feature flags from those capabilities and from version checks on
 * coreVersion. It writes the flags into the subject's slave state. Only when the version check
 * passes for 1.3.0 does it then load the subject's time plan. A failed capabilities fetch ends the
 * job before any state changes.
 */
package cz.talsator.monitoring.ui.monitoring.master

import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Orientation
import app.extensions.getOrCreateSlaveState
import timber.log.Timber
import app.util2.orFalse

internal suspend fun RemoteDeviceFoundJob(deviceDiscovery: DiscoveryDevice, service: MasterService) {
    Timber.tag("Monitoring-flow").d("Remote device found: ${deviceDiscovery.deviceId}")
    // Only the first subject id is used; first() throws if the list is empty.
    val subjectId = deviceDiscovery.subjectIds.first()
    val capabilitiesResult = service.playbackRepositoryOf().execute(deviceDiscovery.deviceId)
    // On failure it returns early, so the slave state keeps whatever flags it had before.
    val capabilities = capabilitiesResult.getOrNull() ?: return
    Timber.tag("Capabilities").d("Remote device ${deviceDiscovery.deviceId}: $capabilities")
    // The capabilities are stored before the flags are derived, because the playback and
    // audio-analysis flags read them back from this map.
    service.subjectCapabilitiesOf().put(subjectId, capabilities)
    val numberOfCamerasBack = capabilities.cameras.count { it.orientation == Orientation.BACK }
    val numberOfCamerasFront = capabilities.cameras.count { it.orientation == Orientation.FRONT }
    // Only cameras facing back or front are counted. For example, one back and one front camera
    // give 2, so swap is supported; a single camera gives false.
    val supportCameraSwap = numberOfCamerasBack + numberOfCamerasFront >= 2
    val supportMotionDetection = capabilities.isMotionDetectionSupported
    Timber.tag("Capabilities").d("""Remote device ${deviceDiscovery.deviceId}
                        support camera swap: $supportCameraSwap
                        support motion detection: $supportMotionDetection""")
    deviceDiscovery.coreVersion?.let { service.isCoreVersionCompatibleOf(it, "1.0.1") }
    // This one siren flag drives both the play button and the siren switch below.
    val supportMotionDetectionOrR = capabilities.isMotionSirenSupported
    // Each version-gated flag is false when coreVersion is null.
    val supportHistory = deviceDiscovery.coreVersion?.let { service.isCoreVersionCompatibleOf(it,
        "1.0.3"
    ) } ?: false
    val supportRtsp =
        deviceDiscovery.coreVersion?.let { service.isCoreVersionCompatibleOf(it, "1.0.2") } ?: false
    // The stored capability flag takes precedence; the 1.2.0 version check is used only when the
    // stored entry or its flag is null, and it falls to false without a coreVersion.
    val supportPlayback = service.subjectCapabilitiesOf()[subjectId]?.isPlaybackSupported ?: deviceDiscovery.coreVersion?.let { service.isCoreVersionCompatibleOf(it,
        "1.2.0"
    ) }.orFalse()
    val supportAudioAnalysis = service.subjectCapabilitiesOf()[subjectId]?.isAudioAnalysisSupported.orFalse()
    val supportAlleTor = deviceDiscovery.coreVersion?.let { service.isCoreVersionCompatibleOf(it,
        "1.3.0"
    ) }.orFalse()

    // All flags are written together only after every value has been computed.
    val mState = service.slaveStates.getOrCreateSlaveState(subjectId)
    mState.supportCameraSwap.value = supportCameraSwap
    mState.motionDetectionSupport.value = supportMotionDetection
    mState.canShowPlayButton.value = supportMotionDetectionOrR
    mState.canShowSirenSwitch.value = supportMotionDetectionOrR
    mState.canShowHistoryButton.value = supportHistory
    mState.canStreamRtsp.value = supportRtsp
    mState.canShowPlayback.value = supportPlayback
    mState.audioAnalysisSupport.value = supportAudioAnalysis
    mState.supportAlleTor.value = supportAlleTor
    // Without this support the time plan is never requested, so timePlan, hasAlleTor and
    // runAlleTor keep their earlier values.
    if (!supportAlleTor) {
        return
    }
    // On failure the time-plan fields keep their values; a null plan still marks hasAlleTor true
    // and running false.
    service.subjectAuthRepositoryOf().getTimePlanForSubject(subjectId).onSuccess { tp ->
        mState.timePlan.value = tp
        mState.hasAlleTor.value = true
        mState.runAlleTor.value = tp?.enabled.orFalse()
    }
}
