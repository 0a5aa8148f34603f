/*
 * Bundles the video, audio and playback video sources as one value.
 */
package cz.talsator.monitoring.webrtc.models

import org.webrtc.AudioSource
import org.webrtc.VideoSource

data class MediaSources(
    val video: VideoSource,
    val audio: AudioSource,
    val videoPlayback: VideoSource
)
