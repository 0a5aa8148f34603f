/*
 * Writes a playback segment's bytes into a new temporary video file and returns that file's path;
 * failures from file creation or writing are logged and returned as Result.failure.
 */
package app.domain

import app.monitor.control.ByteFileWriter
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import timber.log.Timber

class DownloadPlaybackSegmentUseCase(
    private val videoRepositoryApi: VideoRepository,
    private val playbackRepositoryApi: ByteFileWriter,
) {
    suspend fun execute(input: PlaybackSegmentInput): Result<String> {
        return try {
            // getOrThrow rethrows a failed file creation so the catch below logs and wraps it the
            // same way as a write error.
            val videoFile = videoRepositoryApi.createTempVideoFile(input.timestamp).getOrThrow()

            playbackRepositoryApi.writeBytes(
                data = input.data,
                file = videoFile,
            )

            Result.success(videoFile.path)
        } catch (e: Exception) {
            Timber.tag("DownloadVideoUseCase\$execute").d("Download failed: $e")

            Result.failure(e)
        }
    }

    data class PlaybackSegmentInput(
        val timestamp: Long,
        val data: List<Byte>,
    ) {
        override fun toString(): String = "Input(timestamp=$timestamp, data=$data)"
    }
}
