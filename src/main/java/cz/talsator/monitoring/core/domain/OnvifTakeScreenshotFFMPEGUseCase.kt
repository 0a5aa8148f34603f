/*
 * Captures a still frame from an RTSP stream in two steps: the video repository supplies a target
 * screenshot file, then the camera repository captures a thumbnail from the URL into it.
 */
package cz.talsator.monitoring.core.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import timber.log.Timber

class OnvifTakeScreenshotFFMPEGUseCase(
    private val videoRepository: VideoRepositoryApi,
    private val cameraRepository: CameraRepositoryApi,
) : BaseInputOutputUseCase<String, Result<Uri>> {
    override suspend fun execute(input: String): Result<Uri> {
        return try {
            val screenshotFile =
                videoRepository.getScreenshotFile().getOrElse { return Result.failure(it) }
            cameraRepository.captureThumbnail(rtspUrl = input, screenshotFile)
        } catch (exception: Exception) {
            Timber.tag("OnvifTakeScreenshotFFMPEGUseCase\$execute").e("Unable to take screenshot: $exception")
            Result.failure(exception)
        }
    }
}
