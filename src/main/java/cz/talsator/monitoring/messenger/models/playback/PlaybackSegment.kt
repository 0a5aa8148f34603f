package cz.talsator.monitoring.messenger.models.playback

data class PlaybackSegment(
    val startDate: String,
    val endDate: String,
    val uuid: String,
    val events: List<PlaybackSegmentEvent>
)
