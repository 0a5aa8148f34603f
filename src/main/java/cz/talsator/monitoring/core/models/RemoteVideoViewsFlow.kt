/*
 * Merges four flows into one RemoteVideoTracks stream, exposed as LiveData.
 */
package cz.talsator.monitoring.core.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import cz.talsator.monitoring.messenger.models.StatusMessageData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import org.webrtc.VideoTrack

fun remoteVideoTracksFlow(
    remoteVideoTrack: Flow<VideoTrack?>,
    remotePlaybackVideoTrack: Flow<VideoTrack?>,
    isWatchingPlayback: Flow<Boolean>,
    playbackData: Flow<StatusMessageData.VideoPlaybackData>,
    thisDeviceId: String,
): LiveData<RemoteVideoTracks> = combine(
    remoteVideoTrack,
    remotePlaybackVideoTrack,
    isWatchingPlayback,
    playbackData,
) { remoteVideoTracks, remotePlaybackVideoTracks, isWatching, playback ->
    RemoteVideoTracks(
        remoteVideoTrack = remoteVideoTracks,
        remotePlaybackVideoTrack = remotePlaybackVideoTracks,
        playbackPlaying = isWatching && playback.deviceId == thisDeviceId,
    )
}.distinctUntilChanged().asLiveData()
