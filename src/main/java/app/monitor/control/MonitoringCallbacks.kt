/*
 * Declares the listener that receives monitoring events. These cover per-subject device state,
 * audio and motion, media tracks, playback segments and status, storage, notification settings,
 * raw data, previews, connecting slaves and device discovery. Each event has its own method. The
 * interface sets no order between calls and no thread for them.
 */
package app.monitor.control

import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import cz.talsator.monitoring.messenger.models.playback.PlaybackStatus
import org.webrtc.VideoTrack

/**
 * Every event except onSlaveConnecting and onDeviceDiscovered names the subject it concerns through
 * subjectId.
 */
interface MonitoringCallbacks {

    fun onSubjectSelected(subjectId: String)
    fun onMicrophoneToggled(on: Boolean, subjectId: String)
    /**
     * Brightness arrives as a Kotlin Byte, a signed value from -128 to 127.
     */
    fun onBrightnessChanged(brightness: Byte, subjectId: String)
    fun onCameraChanged(currentCameraId: String, subjectId: String)
    fun onAudioLevelChanged(audioLevel: Int, subjectId: String)
    fun onAudioThresholdChanged(audioThreshold: Int, subjectId: String)
    fun onMotionStateChanged(motionState: MotionState, subjectId: String)
    fun onActiveStateChanged(activeState: ActiveState, subjectId: String)
    /**
     * The three mode flags arrive together in one call, so the flags that did not change are
     * passed as well.
     */
    fun onPowerModeChanged(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean, subjectId: String)
    /**
     * url is nullable.
     */
    fun onStreamToggled(on: Boolean, url: String?, subjectId: String)
    /**
     * deviceId is nullable.
     */
    fun onDeviceToggled(on: Boolean, deviceId: String?, subjectId: String)
    fun onConnectionStateChanged(connectionState: ConnectionState, subjectId: String)
    fun onConnectivityChanged(connectivityState: ConnectivityState, subjectId: String)
    fun onBatteryChanged(battery: StatusMessageData.Battery, subjectId: String)
    fun onRecordingSettingsChanged(isMotionEnabled: Boolean, isMotionSavingEnabled: Boolean, isSirenEnabled: Boolean, subjectId: String)

    /**
     * Disk sizes are in bytes as Long. Nothing here requires used plus free to equal total.
     */
    fun onStorageStatusChanged(
        isPlaybackActive: Boolean,
        hoursSaved: Int,
        isPlaybackLandscapeWarningActive: Boolean,
        totalDiskSpaceInBytes: Long,
        freeDiskSpaceInBytes: Long,
        usedDiskSpaceInBytes: Long,
        subjectId: String
    )

    /**
     * Both tracks come in one call, and either may be null.
     */
    fun onVideoTracksChanged(videoTrack: VideoTrack?, playbackVideoTrack: VideoTrack?, subjectId: String)

    fun onTrackPlaybackChanged(uuid: String, isPlaying: Boolean, volume: Float, subjectId: String)

    /**
     * Reports a single chosen segment. The two list events that follow carry whole segment lists.
     */
    fun onPlaybackSegmentSelected(segment: PlaybackSegment, subjectId: String)

    /**
     * Takes a List and is a separate event from onPlaybackSegmentsLoaded, with the same
     * parameters.
     */
    fun onPlaybackSegmentsChanged(segments: List<PlaybackSegment>, subjectId: String)

    fun onPlaybackStatusChanged(status: PlaybackStatus, subjectId: String)

    fun onPlaybackSegmentsLoaded(segments: List<PlaybackSegment>, subjectId: String)

    /**
     * The percentage is an Int. MonitoringService.setPlaybackProgress takes a Double.
     */
    fun onProgressChanged(percentage: Int, subjectId: String)

    fun onNotificationsChanged(settings: MonitorNotificationsSettings, subjectId: String)

    fun onSubjectDisconnected(subjectId: String)

    /**
     * Identifies the source by a DiscoveryDevice and not by a subject id.
     */
    fun onSlaveConnecting(device: DiscoveryDevice)

    /**
     * The payload is a List<Byte>, the same type that ByteFileWriter.writeBytes accepts.
     */
    fun onDataReceived(data: List<Byte>, subjectId: String)

    /**
     * Each preview comes with the requestId it belongs to, as a String.
     */
    fun onPreviewReceived(requestId: String, previewData: String, subjectId: String)

    /**
     * Takes no arguments, so the listener learns only that discovery happened.
     */
    fun onDeviceDiscovered()
}
