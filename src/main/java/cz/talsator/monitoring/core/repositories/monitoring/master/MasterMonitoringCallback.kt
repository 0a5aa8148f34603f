/*
 * Declares the events a listener receives about discovered devices and monitored subjects. Apart
 * from onReset, onDeviceDiscovered and onDiscoveryRejected, every method ends with a subjectId
 * that names the subject the event belongs to, so one implementer can track several subjects at
 * once. The interface itself fixes no order of calls, and no method returns a value.
 */
package cz.talsator.monitoring.core.repositories.monitoring.master

import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import cz.talsator.monitoring.messenger.models.playback.PlaybackStatus
import org.webrtc.VideoTrack

interface MasterMonitoringCallback {
    fun onReset()
    fun onDeviceDiscovered(device: DiscoveryDevice)
    fun onStatusRequested(subjectId: String)
    fun onAudioThresholdChanged(audioThreshold: Int, subjectId: String)
    /**
     * deviceId may be null, so implementers must handle a toggle that names no device.
     */
    fun onDeviceToggled(on: Boolean, deviceId: String?, subjectId: String)

    fun onRecordingToggled(on: Boolean, subjectId: String)

    fun onActiveStateChanged(activeState: ActiveState, subjectId: String)

    /**
     * Brightness arrives as a Kotlin Byte, whose range is -128 to 127.
     */
    fun onBrightnessChanged(brightness: Byte, subjectId: String)

    fun onAudioLevelChanged(audioLevel: Int, subjectId: String)

    fun onModesChanged(
        isPowerSaveModeEnabled: Boolean,
        isLowDataModeEnabled: Boolean,
        isLowResolutionEnabled: Boolean,
        subjectId: String,
    )

    fun onBatteryChanged(battery: StatusMessageData.Battery, subjectId: String)

    fun onConnectivityChanged(connectivityState: ConnectivityState, subjectId: String)

    fun onStreamingChanged(on: Boolean, url: String?, subjectId: String)

    /**
     * Disk sizes are byte counts held in Long, so values above 2 GiB fit.
     */
    fun onDiskStatusChanged(
        isPlaybackActive: Boolean,
        hoursSaved: Int,
        isPlaybackLandscapeWarningActive: Boolean,
        totalDiskSpaceInBytes: Long,
        freeDiskSpaceInBytes: Long,
        usedDiskSpaceInBytes: Long,
        subjectId: String,
    )

    fun onMotionSettingsChanged(
        settings: Boolean,
        savingEnabled: Boolean,
        sirenEnabled: Boolean,
        intensity: MotionDetectionIntensity,
        subjectId: String,
    )

    fun onDiscoveryRejected(reason: DeviceDiscoveryMessageData.RejectionReason)
    /**
     * The raw payload arrives as boxed bytes, in the same List<Byte> shape that
     * MasterPlaybackRepositoryApi.writeToFile accepts.
     */
    fun onDataReceived(data: List<Byte>, subjectId: String)
    fun onPlaybackSegmentsLoaded(segments: List<PlaybackSegment>, subjectId: String)
    /**
     * uuid is nullable, while isPlaying and volume are always given.
     */
    fun onPlaybackTrackChanged(uuid: String?, isPlaying: Boolean, volume: Float, subjectId: String)
    fun onPlaybackStatusChanged(status: PlaybackStatus, subjectId: String)
    fun onConnectionStateChanged(connectionState: ConnectionState, subjectId: String)
    fun onPlaybackSegmentsUpdated(segments: List<PlaybackSegment>, subjectId: String)
    /**
     * Progress is an Int percentage here, whereas updateDeviceProgress on the repository takes a
     * Double.
     */
    fun onProgressChanged(percentage: Int, subjectId: String)
    fun onPreviewReceived(requestId: String, previewData: String, subjectId: String)
    fun onMotionStateChanged(motionState: MotionState, subjectId: String)
    fun onPlaybackSegmentSelected(segment: PlaybackSegment, subjectId: String)
    /**
     * Either track may be null on its own, so live video and playback video are reported together
     * in one call.
     */
    fun onVideoTrackChanged(
        videoTrack: VideoTrack?,
        playbackVideoTrack: VideoTrack?,
        subjectId: String,
    )

    fun onCameraChanged(currentCameraId: String, subjectId: String)
    fun onNotificationSettingsChanged(
        monitorNotifications: MonitorNotificationsSettings,
        subjectId: String,
    )

    fun onSubjectCleared(subjectId: String)
}
