/*
 * Produces a string-encoded thumbnail for a video URL in three steps: the repository creates an
 * empty thumbnail file, fills it from the URL, and the device service loads that file's path into
 * a string. If a step fails, its failure is returned at once, so later steps never run on a file
 * that was not made.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.device.device.DeviceService
import timber.log.Timber

class GenerateEncodedVideoThumbnailUseCase(
    private val videoRepository: VideoRepository,
    private val deviceApi: DeviceService
) {

    suspend fun execute(input: String): Result<String> {
        try {
            /* Creating file placeholder where the thumbnail will be saved */
            val thumbnailFile = videoRepository.createThumbnailFile().getOrElse {
                return Result.failure(it)
            }
            /* Generating thumbnail from the URL */
            videoRepository.generateThumbnailFromUrl(input, thumbnailFile).getOrElse {
                return Result.failure(it)
            }
            /* Encode the thumbnail to a string */
            return deviceApi.loadFileToString(thumbnailFile.path)
        } catch (e: Exception) {
            Timber.tag("GenerateEncodedVideoThumbnailUseCase\$execute").d("Unable to generate thumbnail: $e")
            return Result.failure(e)
        }
    }
}
