/*
 * Declares the notifications that slave-side monitoring delivers to its listener. Each method
 * reports one change: connection, video, camera, power, torch, light, motion, noise, notification,
 * audio playback or storage state.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.messenger.models.MotionState

import org.webrtc.VideoTrack

interface SlaveMonitoringCallback {
    fun onConnectionStateChanged(state: ConnectionState)
    /**
     * A single flag switches video on or off, and both the local and the remote track are passed
     * with it.
     */
    fun onVideoTracksChanged(on: Boolean, localVideoTrack: VideoTrack, remoteVideoTrack: VideoTrack)
    fun onCameraSwitched(currentCameraId: String)
    fun onPowerSaveSettingsChanged(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean)
    /**
     * Brightness is a Byte; physicalTorch tells the listener whether a hardware torch is involved.
     */
    fun onTorchBrightnessChanged(brightness: Byte, physicalTorch: Boolean)
    fun onSnapshotRequested()
    fun onStartRequested()
    fun onConnectivityChanged(state: ConnectivityState)
    fun onLightToggled(on: Boolean)
    fun onCameraOrientationChanged(cameraOrientation: Orientation)
    /**
     * Intensity may be null here, although setMotionDetection in the repository requires one.
     */
    fun onMotionDetectionChanged(enable: Boolean, savingEnabled: Boolean, sirenEnabled: Boolean, intensity: MotionDetectionIntensity?)
    fun onDeviceEnabledChanged(on: Boolean, deviceId: String)
    fun onIpCameraSettingsChanged(on: Boolean)
    fun onMotionStateChanged(motionState: MotionState)
    fun onNoiseThresholdChanged(threshold: Int)
    fun onNotificationsSettingsChanged(monitorNotifications: MonitorNotificationsSettings)
    /**
     * uuid may be null, so a playback state can be reported without a track.
     */
    fun onAudioPlaybackChanged(uuid: String?, isPlaying: Boolean, volume: Float)
    fun onPlaybackSavingUpdated(isPlaybackActive: Boolean, hoursSaved: Int)
}
