/*
 * Stops video recording for a WebRTC video track through the video repository, returning nothing.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import org.webrtc.VideoTrack

internal class VideoTrackUseCase(
    private val videoRepository: VideoRepository
) {
    suspend fun execute(input: VideoTrack) {
        videoRepository.stopRecordingVideo(input)
    }
}
