/*
 * Captures a timelapse frame through the video repository, then passes that file with the first
 * input string to the camera repository to make the thumbnail Uri, wrapped in a Result.
 */
package cz.talsator.monitoring.core.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import timber.log.Timber

class OnvifTakeTimelapseScreenshotUseCase(
    private val videoRepository: VideoRepositoryApi,
    private val cameraRepository: CameraRepositoryApi
) : BaseInputOutputUseCase<Pair<String, Int>, Result<Uri>> {

    override suspend fun execute(input: Pair<String, Int>): Result<Uri> = try {
        // If capture fails, its failure is returned straight from execute and captureThumbnail is
        // never called.
        val file = videoRepository.takeTimelapseScreenshot(input.second).getOrElse { failure ->
            return Result.failure(failure)
        }
        val uri = cameraRepository.captureThumbnail(input.first, file).getOrElse { failure ->
            return Result.failure(failure)
        }
        Result.success(uri)
    } catch (e: Exception) {
        Timber.tag("OnvifTakeTimelapseScreenshotFFMPEGUseCase\$execute").e("Unable to take screenshot: $e")
        Result.failure(e)
    }

}
