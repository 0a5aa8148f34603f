/*
 * Creates a target file through the repository, renders a thumbnail of the video URL into it, and
 * returns the file path, or null on any failure.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import timber.log.Timber

class GenerateVideoThumbnailUseCase(private val videoRepository: VideoRepository) {

    suspend fun execute(input: String): String? = try {
        // Returning null here skips generation when no target file can be created.
        val file = videoRepository.createThumbnailFile().getOrElse { return null }
        val result = videoRepository.generateThumbnailFromUrl(
            videoUrl = input,
            thumbnailFile = file,
        )
        if (result.isSuccess) {
            file.path
        } else {
            null
        }
    } catch (e: Exception) {
        Timber.tag("GenerateVideoThumbnailUseCase\$execute").e("Unable to generate thumbnail: $e")
        null
    }
}
