/*
 * Generates a thumbnail for a video path and returns the thumbnail file's path. It returns null if
 * getting the file fails, if generation fails, or if anything throws.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import timber.log.Timber

class GenerateVideoThumbnailUseCase(
    private val videoRepository: VideoRepositoryApi,
) : BaseInputOutputUseCase<String, String?> {

    override suspend fun execute(input: String): String? {
        return try {
            val file = videoRepository.getVideoFile().getOrElse {
                // The failure reason is dropped here, so callers see only null.
                return null
            }

            videoRepository.generateThumbnail(videoPath = input, thumbnailFile = file).getOrElse {
                return null
            }

            file.path
        } catch (e: Exception) {
            Timber.d("Unable to generate thumbnail: $e")
            null
        }
    }
}
