package cz.talsator.monitoring.messenger.models.playback

enum class PlaybackSegmentEventType(val value: String) {
    AUDIO_EVENT("audioEvent"),
    MOTION("motion"),
}
