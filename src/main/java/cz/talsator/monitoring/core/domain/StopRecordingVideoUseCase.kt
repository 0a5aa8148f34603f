/*
 * Stops recording for the given WebRTC video track through the video repository. Unlike the start
 * use case, it takes only the track and returns no Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import org.webrtc.VideoTrack

class StopRecordingVideoUseCase(private val videoRepository: VideoRepositoryApi) :
    BaseInputOutputUseCase<VideoTrack, Unit> {

    override suspend fun execute(input: VideoTrack) {
        videoRepository.stopRecordingVideo(videoTrack = input)
    }
}
