/*
 * Downloads a remote video into a temporary file created for the given timestamp; the caller gets
 * that File on success or null otherwise, so no error details are passed on.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import java.io.File

class DownloadVideoForSharingUseCase(
    private val videoRepositoryApi: VideoRepository,
) {
    // Returns the downloaded file, or null when any step fails.
    suspend fun execute(input: DownloadVideoInput): File? {
        return try {
            // This return null leaves execute at once, so no download is attempted when the temp
            // file cannot be made.
            val videoFile = videoRepositoryApi.createTempVideoFile(input.timestamp).getOrElse {
                return null
            }

            val downloadResult = videoRepositoryApi.downloadVideo(
                url = input.remoteUrl,
                file = videoFile
            )

            if (downloadResult.isSuccess) {
                return videoFile
            } else {
                null
            }
        } catch (e: Exception) {
            // Exceptions from either repository call also become null, with nothing logged.
            null
        }
    }

    data class DownloadVideoInput(
        val remoteUrl: String,
        val timestamp: Long,
    ) {
        override fun toString(): String = "Input(remoteUrl=$remoteUrl, timestamp=$timestamp)"
    }
}
