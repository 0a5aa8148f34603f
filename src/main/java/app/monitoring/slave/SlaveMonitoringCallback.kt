package app.monitoring.slave

import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.MotionState
import org.webrtc.VideoTrack

/**
 * What a SlaveMonitoringRepository tells its service: commands of the viewers and changes of its own state.
 */
interface SlaveMonitoringCallback {
    fun onAudioThresholdChanged(threshold: Int)
    fun onPlaybackChanged(isPlaybackActive: Boolean, hoursSaved: Int)
    fun onSaveModeChanged(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean)
    fun onVideoPlaybackChanged(on: Boolean, deviceId: String)
    fun onSpeakVideoChanged(on: Boolean, localVideoTrack: VideoTrack, remoteVideoTrack: VideoTrack)
    fun onVideoChanged(on: Boolean)
    fun onIpCameraSettingsChanged(on: Boolean)
    fun onLullabyChanged(uuid: String, isPlaying: Boolean, volume: Float)
    fun onNotificationsChanged(notificationsSettings: MonitorNotificationsSettings)
    fun onSnapshotRequested()
    fun onMotionDetectionChanged(enable: Boolean, savingEnabled: Boolean, sirenEnabled: Boolean)
    fun onReset()
    fun onConnectionStateChanged(connectionState: ConnectionState)
    fun onOrientationChanged(orientation: Orientation)
    fun onSessionIdChanged(sessionId: String?)
    fun onMotionStateChanged(motionState: MotionState)
    fun onConnectivityChanged(connectivityState: ConnectivityState)
    fun onTorchChanged(brightness: Byte, isOn: Boolean)
}
