package cz.talsator.monitoring.messenger.models.playback.request

sealed class PlaybackRequestData {
    data class Preview(val uuid: String) : PlaybackRequestData()
    data class PlayData(val uuid: String, val percentage: Double) : PlaybackRequestData()
    data class Download(val uuid: String) : PlaybackRequestData()
    data class Delete(val uuid: String) : PlaybackRequestData()
}
