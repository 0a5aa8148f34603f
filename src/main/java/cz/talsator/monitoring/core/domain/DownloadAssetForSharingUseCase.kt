/*
 * Resolves the local file for an asset's timestamp and downloads the remote URL into it, returning
 * that file. Lookup failures, download failures and thrown exceptions all become a failed Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.assets.AssetsRepositoryApi
import java.io.File

class DownloadAssetForSharingUseCase(
    private val assetsRepositoryApi: AssetsRepositoryApi
) : BaseInputOutputUseCase<DownloadAssetForSharingUseCase.Input, Result<File>> {

    data class Input(
        val remoteUrl: String,
        val timestamp: Long
    )

    override suspend fun execute(input: Input): Result<File> {
        return try {
            // A failed lookup returns at once, so no download is attempted without a target file.
            val file = assetsRepositoryApi.findAssetByTimestamp(input.timestamp).getOrElse { return Result.failure(it) }
            // map swaps the download's value for the target file.
            assetsRepositoryApi.downloadFile(input.remoteUrl, file).map { file }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
