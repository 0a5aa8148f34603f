/*
 * Starts recording a subject's WebRTC video track. It unpacks the subject id, the track and a
 * recording callback from one Input and passes them to the video repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.SubjectVideoRecordingCallback
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import org.webrtc.VideoTrack

class StartRecordingVideoUseCase(private val videoRepository: VideoRepositoryApi)  :
    BaseInputOutputUseCase<StartRecordingVideoUseCase.Input, Result<Unit>> {

    /**
     * The repository's Result is returned unchanged, so the caller sees a failed start as a
     * failure value rather than an exception.
     */
    override suspend fun execute(input: Input): Result<Unit> {
        return videoRepository.startRecordingVideo(
            subjectId = input.subjectId,
            videoTrack = input.videoTrack,
            videoRecordingCallback = input.videoRecordingCallback
        )
    }

    data class Input(
        val subjectId: String,
        val videoTrack: VideoTrack,
        val videoRecordingCallback: SubjectVideoRecordingCallback
    )
}
