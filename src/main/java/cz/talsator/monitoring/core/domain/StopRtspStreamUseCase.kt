/*
 * Stops the RTSP stream of the given WebRTC video track through the video repository. Nothing is
 * returned to the caller.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import org.webrtc.VideoTrack

class StopRtspStreamUseCase(private val videoRepository: VideoRepositoryApi) :
    BaseInputOutputUseCase<VideoTrack, Unit> {

    override suspend fun execute(input: VideoTrack) {
        videoRepository.stopRtspStream(videoTrack = input)
    }
}
