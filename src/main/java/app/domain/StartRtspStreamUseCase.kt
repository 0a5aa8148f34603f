/*
 * Passes the given WebRTC video track to the video repository's RTSP stream start and returns
 * nothing.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import org.webrtc.VideoTrack

class StartRtspStreamUseCase(private val videoRepository: VideoRepository) {

    suspend fun execute(input: VideoTrack) {
        videoRepository.startRtspStream(input)
    }
}
