package cz.talsator.monitoring.core.models

import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.network.models.Category
import cz.talsator.monitoring.network.models.Track
import values.MutableValue

class AudioPlayerState {
    val isPlaying = MutableValue(false)
    val playerVisible = MutableValue(false)
    val isPlaylistOpened = MutableValue(false)
    val playlistCategory = MutableLiveData<Category>()
    val track = MutableLiveData<Track>()
    val remoteVolume = MutableLiveData<Int>()
    var localVolume = 100

    val currentVolume: Float get() = localVolume / 100f
    val currentTrack: Track? get() = track.value ?: playlistCategory.value?.tracks?.firstOrNull()
    val currentTrackUuid: String? get() = currentTrack?.uuid

    val nextTrack: Track? get() = neighbour(1)
    val previousTrack: Track? get() = neighbour(-1)

    private fun neighbour(step: Int): Track? {
        val tracks = playlistCategory.value?.tracks ?: return null
        val index = tracks.indexOf(currentTrack)
        return if (index < 0) null else tracks.getOrNull(index + step)
    }
}
