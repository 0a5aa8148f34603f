package cz.talsator.monitoring.messenger.models

enum class ControlSubtype(private val value: String) {
    TORCH("torch"),
    AUDIO_THRESHOLD("audioThreshold"),
    NEXT_CAMERA("nextCamera"),
    CALL_TO_MONITOR("callToMonitor"),
    NOTIFICATIONS_SETTINGS("notificationsSettings"),
    VIDEO("video"),
    AUDIO("audio"),
    SPEAK_VIDEO("speakVideo"),
    VIDEO_PLAYBACK("videoPlayback"),
    PLAY_LULLABY("playLullaby"),
    MOTION_DETECTION_SETTINGS("motionDetectionSettings"),
    AUDIO_ANALYSIS_SETTINGS("audioAnalysisSettings"),
    CAMERA_SERVER("cameraServer"),
    PLAYBACK("playback"),
    SAVE_MODE("saveMode"),
    TAKE_SNAPSHOT("takeSnapshot"),
    ;

    override fun toString() = value

    companion object {
        fun stringToEnum(value: String) = entries.firstOrNull { it.value == value }
    }
}
