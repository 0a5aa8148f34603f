/*
 * Finds the local file for a timestamp, downloads the remote URL into it, and returns that file
 * for sharing.
 */
package app.domain

import app.storage.AssetStore
import java.io.File

class DownloadAssetForSharingUseCase(
    private val assetsRepositoryApi: AssetStore
) {

    data class Input(
        val remoteUrl: String,
        val timestamp: Long
    )

    suspend fun execute(input: Input): Result<File> {
        return try {
            // A failed step ends the use case with that step's error
            val file = assetsRepositoryApi.getFileByTimestamp(input.timestamp)
                .getOrElse { return Result.failure(it) }

            // Runs only after the file lookup succeeds, because the download needs the target
            // file.
            assetsRepositoryApi.downloadFile(input.remoteUrl, file)
                .onFailure { return Result.failure(it) }

            Result.success(file)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
