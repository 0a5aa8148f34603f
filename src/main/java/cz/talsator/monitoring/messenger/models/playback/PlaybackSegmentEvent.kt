package cz.talsator.monitoring.messenger.models.playback

data class PlaybackSegmentEvent(
    val eventType: String,
    val startDate: String,
    val endDate: String,
    val thumbnail: String?
)
