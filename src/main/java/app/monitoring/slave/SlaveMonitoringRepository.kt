package app.monitoring.slave

import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.StatusMessageData
import org.webrtc.VideoTrack

/**
 * The camera phone's side of monitoring one subject: what its service reports to the viewers.
 */
interface SlaveMonitoringRepository {
    fun getRemoteVideoTrack(): VideoTrack
    suspend fun updateIpCamera(on: Boolean, url: String)
    suspend fun updateSpeakVideo(on: Boolean, deviceId: String)
    suspend fun start()
    fun disconnectFromBrokers()
    suspend fun switchCamera()
    suspend fun updateConnectivityState(connectivityState: ConnectivityState)
    fun updateSaveMode(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean)
    fun connectToLocalMqttBroker()
    suspend fun updateAudioThreshold(threshold: Int)
    suspend fun updateNotificationSettings(notificationSettings: StatusMessageData.Notifications)
    suspend fun updateBatteryStatus(status: StatusMessageData.Battery, sendChargerRequiredPush: Boolean, sendLowBatteryLevelPush: Boolean)
    suspend fun updateAudioLevel(audioLevel: Int)
    fun updatePreview(on: Boolean)
    fun updateTrack(trackUuid: String, isPlaying: Boolean, volume: Float)
    suspend fun updatePlaybackState(
        isPlaybackActive: Boolean,
        hoursSaved: Int,
        isPlaybackLandscapeWarningActive: Boolean,
        totalDiskSpaceInBytes: Long,
        freeDiskSpaceInBytes: Long,
        usedDiskSpaceInBytes: Long,
    )
    suspend fun updateSubjectActiveState(activeState: ActiveState, sendNoiseLevelExceededPush: Boolean, sendNoiseLevelDecreased: Boolean)
    suspend fun stop(sendDisconnectPush: Boolean)
    suspend fun initMotionDetection()
    suspend fun setMotionDetection(enable: Boolean, savingEnable: Boolean, sirenEnable: Boolean)
    fun setTorch(brightness: Byte)
}
