/*
 * Passes a local video file path and a subject id to the video repository for processing and
 * returns that repository's string Result unchanged, with no validation here.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi

class ProcessLocalVideoRecordingUseCase(
    private val videoRepository: VideoRepositoryApi
) : BaseInputOutputUseCase<ProcessLocalVideoRecordingUseCase.Input, Result<String>> {

    override suspend fun execute(input: Input): Result<String> {
        return videoRepository.processLocalVideoRecording(input.filePath, input.subjectId)
    }

    data class Input(
        val filePath: String,
        val subjectId: String
    )
}
