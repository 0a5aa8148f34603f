/*
 * Starts video recording by unpacking one input bundle into the video repository's recording call.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRecordingCallback
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import org.webrtc.VideoTrack

class StartRecordingVideoUseCase(private val videoRepository: VideoRepository) {
    /**
     * Groups the subject id, the WebRTC track to record and the callback so that execute takes one
     * argument.
     */
    data class StartRecordingVideoInput(
        val subjectId: String,
        val videoTrack: VideoTrack,
        val videoRecordingCallback: VideoRecordingCallback,
    )

    suspend fun execute(
        input: StartRecordingVideoInput
    ) {
        videoRepository.startRecordingVideo(input.subjectId, input.videoTrack, input.videoRecordingCallback)
    }


}
