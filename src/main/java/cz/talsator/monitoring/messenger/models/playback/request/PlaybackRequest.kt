package cz.talsator.monitoring.messenger.models.playback.request

data class PlaybackRequest(
    val requestId: String,
    val type: String,
    val data: Any? = null
) {
    val requestType: String get() = type
}
