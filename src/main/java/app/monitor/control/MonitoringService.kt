/*
 * Declares the control side of monitoring. It takes commands addressed by subjectId, pairing,
 * connection and playback operations addressed by deviceId, and gives read access to MQTT
 * connection states, the current video track and the previewRequests map. The interface does not
 * say how these relate to MonitoringCallbacks. Most commands suspend, but the two getters,
 * previewRequests, setSubjectIds, setTorchEnabled and disconnectDevice do not, so they can be
 * called outside a coroutine.
 */
package app.monitor.control

import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.MqttConnectionStates
import org.webrtc.VideoTrack

interface MonitoringService {

    fun getMqttConnectionStates(): MqttConnectionStates
    fun getVideoTrack(): VideoTrack?
    val previewRequests: MutableMap<String, String>

    fun setSubjectIds(newSubjectIds: List<String>)

    suspend fun setSubjectEnabled(enable: Boolean, subjectId: String)

    suspend fun setOrientation(direction: Orientation, subjectId: String)

    suspend fun setNightVisionEnabled(enable: Boolean, subjectId: String)

    suspend fun updateListeningState(on: Boolean, subjectId: String)

    /**
     * Takes a Byte level and suspends. setTorchEnabled takes a Boolean and does not suspend.
     */
    suspend fun updateTorch(brightness: Byte, subjectId: String)

    suspend fun setTrackPlayback(trackUuid: String, isPlaying: Boolean, volume: Float, subjectId: String)

    suspend fun updateNotificationSettings(notificationSettings: ControlMessageData.Notifications, subjectId: String)

    suspend fun updateStorageStatus(isPlaybackActive: Boolean, hoursSaved: Int, subjectId: String)

    suspend fun setPowerMode(
        isPowerSaveModeEnabled: Boolean,
        isLowDataModeEnabled: Boolean,
        isLowResolutionEnabled: Boolean,
        subjectId: String
    )

    suspend fun setPlaybackEnabled(on: Boolean, subjectId: String)

    suspend fun setRecordingOptions(enable: Boolean, savingEnable: Boolean, sirenEnable: Boolean, subjectId: String)

    suspend fun updateSendingVideoState(on: Boolean, subjectId: String)

    suspend fun updateIpCameraSettings(on: Boolean, subjectId: String)

    suspend fun updateWatchingVideoState(on: Boolean, subjectId: String)

    suspend fun setAudioThreshold(threshold: Int, subjectId: String)

    /**
     * Addressed by deviceId plus uuid instead of subjectId, with the percentage as a Double.
     */
    suspend fun setPlaybackProgress(uuid: String, deviceId: String, percentage: Double)

    /**
     * pairDevice, unpairDevice and downloadPlayback all take deviceId and uuid and no subjectId.
     */
    suspend fun pairDevice(deviceId: String, uuid: String)

    fun setTorchEnabled(on: Boolean, subjectId: String)

    suspend fun stop(subjectId: String)

    suspend fun unpairDevice(deviceId: String, uuid: String)

    suspend fun downloadPlayback(deviceId: String, uuid: String)

    suspend fun refreshAll()

    suspend fun stopNotifications()

    /**
     * Not a suspend function, unlike connectDevice.
     */
    fun disconnectDevice(deviceId: String)

    suspend fun connectDevice(deviceId: String)
}
