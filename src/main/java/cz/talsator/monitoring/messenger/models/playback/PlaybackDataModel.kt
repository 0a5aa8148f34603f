package cz.talsator.monitoring.messenger.models.playback

data class PlaybackDataModel(
    val status: PlaybackStatus?,
    val segments: List<PlaybackSegment>,
    val segmentsPreviews: Map<String, String>,
    val deviceId: String?
) {
    val previews: Map<String, String> get() = segmentsPreviews
}
