/*
 * Deletes thumbnail files for the given records, then clears the local records database, and
 * returns any thrown exception as a failure.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.device.models.Record
import java.io.File
import timber.log.Timber

class ClearLocalVideosAndPhotosUseCase(
    private val videoRepository: VideoRepository,
) {
    data class Input(
        val cachedRemoteVideos: List<Record>,
        val localVideos: List<Record>,
        val localPhotos: List<Record>,
    )

    suspend fun execute(input: Input): Result<Unit> {
        try {
            // Records without a thumbnail path are skipped, and the delete result is ignored.
            input.cachedRemoteVideos.plus(input.localVideos).plus(input.localPhotos).forEach { record ->
                record.thumbnailPath?.let { File(it).delete() }
            }
            // Maps the database result to Unit, keeping any failure.
            return videoRepository.clearLocalRecordsDB().map { }
        } catch (e: Exception) {
            Timber.e("MigrateLocalVideosAndPhotosUseCase failed due to:$e")
            return Result.failure(e)
        }
    }
}
