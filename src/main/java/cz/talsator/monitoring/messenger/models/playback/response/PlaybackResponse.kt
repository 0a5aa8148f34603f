package cz.talsator.monitoring.messenger.models.playback.response

data class PlaybackResponse(
    val requestId: String?,
    val type: String?,
    val data: Any?
) {
    val responseType: String? get() = type
}
