/*
 * Starts an RTSP stream of the given WebRTC video track by handing the track to the video
 * repository. Nothing is returned.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import org.webrtc.VideoTrack

class StartRtspStreamUseCase(private val videoRepository: VideoRepositoryApi) :
    BaseInputOutputUseCase<VideoTrack, Unit> {

    override suspend fun execute(input: VideoTrack) {
        videoRepository.startRtspStream(videoTrack = input)
    }
}
