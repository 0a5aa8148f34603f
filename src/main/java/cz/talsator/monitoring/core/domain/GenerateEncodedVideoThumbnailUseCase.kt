/*
 * Produces a thumbnail for a video path and returns the thumbnail file's contents, wrapped in a
 * Result. The repository supplies the target file and fills it, then the device layer reads it
 * back.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import cz.talsator.monitoring.device.device.DeviceApi
import timber.log.Timber

/**
 * Returns the encoded content of a generated video thumbnail.
 */
class GenerateEncodedVideoThumbnailUseCase(
    private val videoRepository: VideoRepositoryApi,
    private val deviceApi: DeviceApi,
) : BaseInputOutputUseCase<String, Result<String>> {

    override suspend fun execute(input: String): Result<String> {
        return try {
            // This non-local return exits execute with the repository's own failure, so generation
            // and the read are skipped.
            val file = videoRepository.getVideoFile().getOrElse {
                return Result.failure(it)
            }

            videoRepository.generateThumbnail(videoPath = input, thumbnailFile = file).getOrElse {
                return Result.failure(it)
            }

            // This runs only after both steps succeed. The read's Result is returned as is, and
            // any thrown exception becomes a failure in the catch below.
            deviceApi.readFile(file.path)
        } catch (e: Exception) {
            Timber.d("Unable to generate thumbnail: $e")
            Result.failure(e)
        }
    }
}
