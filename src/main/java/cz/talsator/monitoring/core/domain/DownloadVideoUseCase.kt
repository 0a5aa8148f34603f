/*
 * Downloads a record's remote video into a file prepared for the record's timestamp. A preparation
 * failure returns early, a download failure passes through fold unchanged, and exceptions are
 * logged and wrapped as a failed Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import cz.talsator.monitoring.device.models.Record
import timber.log.Timber

class DownloadVideoUseCase(
    private val videoRepositoryApi: VideoRepositoryApi
) : BaseInputOutputUseCase<Record, Result<Unit>> {

    override suspend fun execute(input: Record): Result<Unit> {
        return try {
            val file = videoRepositoryApi.prepareVideoFile(input.timestamp).getOrElse { return Result.failure(it) }

            // A null remoteUrl is passed on as an empty string rather than rejected here; on
            // success the Unit from the Timber call becomes the Result's value.
            videoRepositoryApi.downloadFile(input.remoteUrl ?: "", file).fold(
                onSuccess = {
                    Result.success(Timber.w("DownloadVideoUseCase download success"))
                },
                onFailure = {
                    Result.failure(it)
                }
            )
        } catch (e: Exception) {
            Timber.tag("DownloadVideoUseCase\$execute").e("Download failed: $e")
            Result.failure(e)
        }
    }
}
