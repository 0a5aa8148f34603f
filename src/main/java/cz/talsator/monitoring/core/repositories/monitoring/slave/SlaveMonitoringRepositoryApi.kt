/*
 * Operations that slave-side monitoring exposes for streaming, recording and reporting device
 * state to the other side. Most methods are suspend functions and must be called from a coroutine.
 * getVideoTrack, applyPowerSaveSettings, setTorchBrightness, setLightEnabled, setAudioPlayback,
 * restartMonitoring and stopMonitoring are plain calls. Status senders take explicit flags that
 * choose whether a push notification goes out with the update.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.messenger.models.StatusMessageData

import org.webrtc.VideoTrack

interface SlaveMonitoringRepositoryApi {

    fun getVideoTrack(): VideoTrack
    /**
     * url may be null, for example when on is false.
     */
    suspend fun setStreamingUrl(on: Boolean, url: String?)
    suspend fun startRecording()
    suspend fun stopRecording()

    suspend fun setConnectivityState(connectivityState: ConnectivityState)
    fun applyPowerSaveSettings(
        isPowerSaveModeEnabled: Boolean,
        isLowDataModeEnabled: Boolean,
        isLowResolutionEnabled: Boolean
    )

    fun setTorchBrightness(brightness: Byte)
    suspend fun setNoiseThreshold(threshold: Int)
    /**
     * deviceId is nullable, unlike in onDeviceEnabledChanged.
     */
    suspend fun setDeviceActive(on: Boolean, deviceId: String?)
    suspend fun sendNotificationSettings(notificationSettings: StatusMessageData.Notifications)
    /**
     * The two flags independently decide whether a charger-required or low-battery push
     * accompanies the status.
     */
    suspend fun sendBatteryStatus(
        status: StatusMessageData.Battery,
        sendChargerRequiredPush: Boolean,
        sendLowBatteryLevelPush: Boolean
    )

    suspend fun sendAudioLevel(audioLevel: Int)
    fun setLightEnabled(on: Boolean)
    suspend fun setMotionDetection(
        enable: Boolean,
        savingEnable: Boolean,
        sirenEnable: Boolean,
        intensity: MotionDetectionIntensity
    )

    fun setAudioPlayback(trackUuid: String?, isPlaying: Boolean, volume: Float)
    /**
     * Disk figures are raw byte counts; hoursSaved is a whole number of hours.
     */
    suspend fun sendStorageStatus(
        isPlaybackActive: Boolean,
        hoursSaved: Int,
        isPlaybackLandscapeWarningActive: Boolean,
        totalDiskSpaceInBytes: Long,
        freeDiskSpaceInBytes: Long,
        usedDiskSpaceInBytes: Long
    )

    suspend fun sendActiveState(
        activeState: ActiveState,
        sendNoiseLevelExceededPush: Boolean,
        sendNoiseLevelDecreased: Boolean
    )

    /**
     * The flag decides whether a disconnect push is sent.
     */
    suspend fun notifyDisconnect(sendDisconnectPush: Boolean)
    suspend fun sendStatusReport()
    fun restartMonitoring()
    fun stopMonitoring()
}
