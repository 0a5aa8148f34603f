/*
 * Forwards a local recording's file path and subject id to the video repository for processing and
 * returns its result.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository

class ProcessLocalVideoRecordingUseCase(
        private val videoRepository: VideoRepository
) {

    suspend fun execute(input: Input): Result<Unit> {
        return videoRepository.processLocalVideoRecording(
                input.filePath,
                input.subjectId
        )
    }

    /**
     * Bundles both values that execute needs into a single argument.
     */
    data class Input(val filePath: String, val subjectId: String)
}
