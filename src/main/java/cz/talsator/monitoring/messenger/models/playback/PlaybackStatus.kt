package cz.talsator.monitoring.messenger.models.playback

data class PlaybackStatus(
    val uuid: String,
    val time: Double
)
