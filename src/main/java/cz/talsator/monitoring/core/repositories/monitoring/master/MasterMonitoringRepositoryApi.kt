/*
 * Declares the commands for driving monitored subjects and their devices. Most are suspend
 * functions that take a subjectId naming the subject to change. Device selection, the subject
 * list, and snapshots such as the video track and connection states are plain calls. Pairing,
 * detaching, forgetting and progress calls take a device id together with a uuid.
 */
package cz.talsator.monitoring.core.repositories.monitoring.master

import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.messenger.models.MqttConnectionStates
import org.webrtc.VideoTrack

interface MasterMonitoringRepositoryApi {

    fun getVideoTrack(): VideoTrack

    fun setMonitoringEnabled(
        on: Boolean,
        subjectId: String,
    )

    fun getConnectionStates(): MqttConnectionStates

    fun selectDevice(deviceId: String)
    suspend fun connectDevice(deviceId: String)
    suspend fun setSoundEnabled(on: Boolean, subjectId: String)
    suspend fun refreshDevices()

    fun setSubjectIds(newSubjectIds: List<String>)

    suspend fun setBrightness(brightness: Byte, subjectId: String)

    suspend fun setRecording(enable: Boolean, subjectId: String)

    /**
     * The arguments mirror onPlaybackTrackChanged on the callback, except that trackUuid here
     * cannot be null.
     */
    suspend fun setPlaybackVolume(
        trackUuid: String,
        isPlaying: Boolean,
        volume: Float,
        subjectId: String,
    )

    /**
     * These two values match the first two of onDiskStatusChanged, so a change made here can be
     * compared with what the callback reports.
     */
    suspend fun setPlaybackMode(
        isPlaybackActive: Boolean,
        hoursSaved: Int,
        subjectId: String,
    )

    suspend fun setMotionDetection(
        enable: Boolean,
        savingEnable: Boolean,
        sirenEnable: Boolean,
        intensity: MotionDetectionIntensity,
        subjectId: String,
    )

    suspend fun setCameraEnabled(enable: Boolean, subjectId: String)
    suspend fun setAudioEnabled(on: Boolean, subjectId: String)

    suspend fun setSirenEnabled(on: Boolean, subjectId: String)

    suspend fun setAudioThreshold(threshold: Int, subjectId: String)

    suspend fun setDebugEnabled(on: Boolean, subjectId: String)

    /**
     * These are the same three flags, in the same order, as in onModesChanged.
     */
    suspend fun setDataModes(
        isPowerSaveModeEnabled: Boolean,
        isLowDataModeEnabled: Boolean,
        isLowResolutionEnabled: Boolean,
        subjectId: String,
    )

    suspend fun setOrientation(direction: Orientation, subjectId: String)

    suspend fun reconnect()
    suspend fun requestStatus(subjectId: String)

    suspend fun setNotificationSettings(
        notificationSettings: ControlMessageData.Notifications,
        subjectId: String,
    )

    suspend fun setAutoStart(on: Boolean, subjectId: String)

    fun getSubjectDevices(): Map<String, String>

    suspend fun pairDevice(deviceId: String, uuid: String)

    suspend fun detachDevice(deviceId: String, uuid: String)
    /**
     * The parameter order is uuid then deviceId, the reverse of the neighbouring pairing calls.
     */
    suspend fun updateDeviceProgress(uuid: String, deviceId: String, percentage: Double)
    suspend fun forgetDevice(deviceId: String, uuid: String)
}
