package cz.talsator.monitoring.messenger.models.playback.request

enum class PlaybackRequestType(val value: String) {
    AVAILABLE_SEGMENTS("availableSegments"),
    PREVIEW("preview"),
    PLAY("play"),
    DOWNLOAD("download"),
    CANCEL_DOWNLOAD("cancelDownload"),
    DELETE("delete"),
}
