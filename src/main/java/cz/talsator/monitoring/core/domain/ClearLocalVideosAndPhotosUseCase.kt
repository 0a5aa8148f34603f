/*
 * Deletes the thumbnail files of all given records, then has the video repository clear local
 * videos and photos; exceptions become a logged failure Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import cz.talsator.monitoring.device.models.Record

import java.io.File

import timber.log.Timber

class ClearLocalVideosAndPhotosUseCase(
    private val videoRepository: VideoRepositoryApi,
) : BaseInputOutputUseCase<ClearLocalVideosAndPhotosUseCase.Input, Result<Unit>> {

    override suspend fun execute(input: Input): Result<Unit> {
        try {
            (input.cachedRemoteVideos + input.localVideos + input.localPhotos).forEach {
                // Records without a thumbnail path are skipped; File.delete reports a missing file
                // by returning false, which is ignored, so it doesn't stop the clear.
                it.thumbnailPath?.let {
                    File(it).delete()
                }
            }

            videoRepository.clearLocalVideosAndPhotos()
                .onFailure {
                    // A repository failure returns straight away without logging; only thrown
                    // exceptions reach the catch.
                    return Result.failure(it)
                }
        } catch (e: Exception) {
            Timber.e("MigrateLocalVideosAndPhotosUseCase failed due to:$e")
            return Result.failure(e)
        }

        return Result.success(Unit)
    }

    data class Input(
        val cachedRemoteVideos: List<Record>,
        val localVideos: List<Record>,
        val localPhotos: List<Record>
    )

}
