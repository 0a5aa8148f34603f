package settings

import cz.talsator.monitoring.core.models.MonitorNotificationsSettings

/**
 * The monitoring settings a camera device applies for one subject, as the slave service handles
 * them.
 */
interface MonitoringSettingsHandler {
    fun switchAlleTor(checked: Boolean, subjectId: String)
    fun refreshAlleTor()
    fun updateTorchBrightness(brightness: Byte, subjectId: String)
    fun updateIpCameraSettings(ipCameraOn: Boolean, ipCameraUrl: String?, subjectId: String)
    fun updateMonitorNotificationsSettings(monitorNotifications: MonitorNotificationsSettings, subjectId: String)
    fun updateMotionDetectionRecordSettings(c: Boolean, subjectId: String)
    fun updateMotionDetectionSettings(c: Boolean, subjectId: String)
    fun updateMotionDetectionSirenSettings(c: Boolean, subjectId: String)
    fun updateNoiseThreshold(c: Int, subjectId: String)
    fun updateAudioAnalysis(checked: Boolean, subjectId: String)
    fun updateLowResolution(isLowResolutionEnabled: Boolean, subjectId: String)
    fun updateLullabyTrack(trackUuid: String, play: Boolean, volume: Float, subjectId: String)
    fun playback(playback: Boolean, subjectId: String)
    fun recordDuration(hoursSaved: Int, subjectId: String)
}
