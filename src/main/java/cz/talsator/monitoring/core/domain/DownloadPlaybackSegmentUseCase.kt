/*
 * Writes received playback segment bytes into the local video file found for a timestamp and
 * returns that file's path. getOrThrow turns a failed lookup into an exception, so it and any
 * write error share one catch that logs and returns a failed Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.monitoring.master.MasterPlaybackRepositoryApi
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import timber.log.Timber

class DownloadPlaybackSegmentUseCase(
    private val videoRepositoryApi: VideoRepositoryApi,
    private val playbackRepositoryApi: MasterPlaybackRepositoryApi,
) : BaseInputOutputUseCase<DownloadPlaybackSegmentUseCase.Input, Result<String>> {

    data class Input(
        val timestamp: Long,
        val data: List<Byte>
    )

    override suspend fun execute(input: Input): Result<String> {
        return try {
            val videoFile = videoRepositoryApi.findVideoByTimestamp(input.timestamp).getOrThrow()
            // The file must be resolved before writing because it is the write's target; a failed
            // lookup skips the write entirely.
            playbackRepositoryApi.writeToFile(input.data, videoFile)

            Result.success(videoFile.path)
        } catch (e: Exception) {
            Timber.tag("DownloadVideoUseCase\$execute").e("Download failed: $e")
            Result.failure(e)
        }
    }
}
