/*
 * Holds the local and remote audio and video tracks of a connection and exposes each enable switch
 * as a flag whose setter logs the change and enables or disables the matching track before storing
 * the value.
 */
package cz.talsator.monitoring.webrtc.models

import org.webrtc.AudioTrack
import org.webrtc.VideoTrack
import timber.log.Timber

data class MediaTracks(
    val localVideo: VideoTrack,
    val remoteVideo: VideoTrack,
    val localAudio: AudioTrack,
    val remoteAudio: AudioTrack,
    val localPlaybackVideo: VideoTrack,
    val remotePlaybackVideo: VideoTrack?,
) {

    var isWatchingVideo: Boolean = false
        set(value) {
            Timber.i("isWatchingVideo=$value")
            remoteVideo.setEnabled(value)
            field = value
        }

    var isWatchingPlayback: Boolean = false
        set(value) {
            Timber.i("isWatchingVideoPlayback=$value")
            // The remote playback track may be null; the flag is still stored in that case.
            remotePlaybackVideo?.setEnabled(value)
            field = value
        }

    var isListeningAudio: Boolean = false
        set(value) {
            Timber.i("isListeningAudio=$value")
            remoteAudio.setEnabled(value)
            field = value
        }

    var isSendingAudio: Boolean = false
        set(value) {
            Timber.i("isSendingAudio=$value")
            localAudio.setEnabled(value)
            field = value
        }

    var isSendingVideo: Boolean = false
        set(value) {
            Timber.i("isSendingVideo=$value")
            localVideo.setEnabled(value)
            field = value
        }

    var isSendingPlaybackVideo: Boolean = false
        set(value) {
            Timber.i("isSendingPlaybackVideo=$value")
            localPlaybackVideo.setEnabled(value)
            field = value
        }

    /**
     * Assigning through the setters disables five of the tracks at construction, since a property
     * initializer alone writes the backing field without calling setEnabled.
     */
    init {
        isWatchingVideo = false
        isListeningAudio = false
        isSendingAudio = false
        isSendingVideo = false
        isSendingPlaybackVideo = false
    }
}
