/*
 * Picks the playback track while playback plays and that track exists, else the live remote track.
 */
package cz.talsator.monitoring.core.models

import org.webrtc.VideoTrack

data class RemoteVideoTracks(
    val remoteVideoTrack: VideoTrack?,
    val remotePlaybackVideoTrack: VideoTrack?,
    val playbackPlaying: Boolean,
) {
    val videoTrack: VideoTrack? = (if (playbackPlaying) remotePlaybackVideoTrack else null) ?: remoteVideoTrack
}
