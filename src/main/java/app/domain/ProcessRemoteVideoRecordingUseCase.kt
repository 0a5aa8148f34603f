/*
 * Converts a recorded video file into HLS files, uploads them for a subject, then deletes the
 * recording and the HLS files, returning success or the first failure. Conversion and upload
 * failures return early, so the local files are kept in those cases.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import java.io.File
import timber.log.Timber

class ProcessRemoteVideoRecordingUseCase(
    private val videoRepository: VideoRepository,
    private val subjectRepository: SubjectRepository,
) {

    suspend fun execute(input: Input): Result<Unit> = try {
        val recording = File(input.filePath)

        val hls = videoRepository
            .convertToHls(recording)
            .getOrElse { return Result.failure(it) }

        subjectRepository.uploadVideos(
            subjectId = input.subjectId,
            hls,
        ).getOrElse { return Result.failure(it) }

        // Cleanup runs only after a successful upload, and the results of File.delete are ignored.
        recording.delete()
        hls.forEach { it.delete() }
        Timber.i("ProcessRemoteVideoRecordingUseCase success")
        Result.success(Unit)
    } catch (e: Exception) {
        Timber.tag("ProcessRemoteVideoRecordingUseCase\$execute").e("ProcessRemoteVideoRecordingUseCase error: $e")
        Result.failure(e)
    }

    data class Input(
        val filePath: String,
        val subjectId: String,
    )
}
