/*
 * Turns a recorded video file into files produced by the video repository, attaches those files to
 * a subject, and then deletes both the recorded file and the produced files. Each repository step
 * returns a Result. The first failure is returned at once, which skips every later step, including
 * the deletions.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import java.io.File
import timber.log.Timber

/** Hands a recorded video file to the video repository, stores the resulting files
  * at the subject and deletes the recorded file and the resulting files afterwards.
  * @param videoRepository repository to read/write the video recordings
  * @param subjectRepository repository to read/write the subject related info
  */
class ProcessRemoteVideoRecordingUseCase(
    private val videoRepository: VideoRepositoryApi,
    private val subjectRepository: SubjectRepositoryApi,
) : BaseInputOutputUseCase<
        ProcessRemoteVideoRecordingUseCase.Input, Result<Unit>
    > {

    data class Input(
        val filePath: String,
        val subjectId: String
    )

    override suspend fun execute(input: Input): Result<Unit> {
        return try {
            val remoteVideoFile = File(input.filePath)
            val localFiles = videoRepository
                .processVideoFile(remoteVideoFile)
                .getOrElse { return Result.failure(it) }
            subjectRepository.addVideoRecordings(
                subjectId = input.subjectId,
                videoFiles = localFiles,
            ).getOrElse { return Result.failure(it) }
            // Deletion happens only after the subject has accepted the files, so a failed store
            // leaves every file on disk; the return values of delete are ignored.
            remoteVideoFile.delete()
            localFiles.forEach { file ->
                file.delete()
            }
            Timber.i("ProcessRemoteVideoRecordingUseCase success")
            Result.success(Unit)
        } catch (e: Exception) {
            // Exceptions thrown by the file or repository calls are logged under their own tag and
            // returned as a failure instead of being rethrown.
            Timber.tag("ProcessRemoteVideoRecordingUseCase\$execute").e("ProcessRemoteVideoRecordingUseCase error: $e")
            Result.failure(e)
        }
    }
}
