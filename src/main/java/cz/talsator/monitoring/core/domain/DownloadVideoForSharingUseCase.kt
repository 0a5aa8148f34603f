/*
 * Finds the local video file for a timestamp and downloads the remote URL into it for sharing.
 * Every failure becomes null, so callers cannot tell a missing file from a failed download or an
 * exception.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import java.io.File

class DownloadVideoForSharingUseCase(
    private val videoRepositoryApi: VideoRepositoryApi
) : BaseInputOutputUseCase<DownloadVideoForSharingUseCase.Input, File?> {

    data class Input(
        val remoteUrl: String,
        val timestamp: Long
    )

    override suspend fun execute(input: Input): File? {
        return try {
            val file = videoRepositoryApi.findVideoByTimestamp(input.timestamp).getOrNull()
                ?: return null
            val result = videoRepositoryApi.downloadFile(input.remoteUrl, file)
            // Only the success flag is checked; the download's value is discarded.
            if (result.isSuccess) file else null
        } catch (e: Exception) {
            null
        }
    }
}
