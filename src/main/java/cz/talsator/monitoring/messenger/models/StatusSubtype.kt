package cz.talsator.monitoring.messenger.models

enum class StatusSubtype(private val value: String) {
    STATE("state"),
    TORCH("torch"),
    AUDIO_THRESHOLD("audioThreshold"),
    AUDIO_LEVEL("audioLevel"),
    TORCH_AVAILABLE("torchAvailable"),
    BATTERY("battery"),
    CONNECTIVITY("connectivity"),
    NOTIFICATION_SETTINGS("notificationsSettings"),
    CURRENT_CAMERA_ID("currentCameraId"),
    VPN("vpn"),
    MOTION("motion"),
    MOTION_DETECTION_SETTINGS("motionDetectionSettings"),
    AUDIO_ANALYSIS_SETTINGS("audioAnalysisSettings"),
    CAMERA_SERVER("cameraServer"),
    LULLABY("lullaby"),
    SPEAK("speak"),
    VIDEO_PLAYBACK("videoPlayback"),
    PLAYBACK("playback"),
    SAVE_MODE("saveMode"),
    ;

    override fun toString() = value

    companion object {
        fun stringToEnum(value: String) = entries.firstOrNull { it.value == value }
    }
}
