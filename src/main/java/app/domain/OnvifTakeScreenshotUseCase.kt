/*
 * Gets a still image from a camera in one of two ways: from a stream URL, by creating a thumbnail
 * file and having the camera repository render into it, or from an ONVIF device, by asking the
 * repository for its snapshot URI.
 */
package app.domain

import android.net.Uri
import app.camera.CameraRepository
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.onvif.models.OnvifCameraDevice
import timber.log.Timber

class OnvifTakeScreenshotUseCase(
    private val videoRepository: VideoRepository,
    private val cameraRepository: CameraRepository,
) {
    suspend fun execute(input: String): Result<Uri> {
        return try {
            val videoFile = videoRepository.createThumbnailFile().getOrElse {
                // A failed thumbnail file creation is returned as is and is not logged.
                return Result.failure(it)
            }

            cameraRepository.generateThumbnail(
                streamUrl = input,
                thumbnailFile = videoFile
            )
        } catch (e: Exception) {
            Timber.tag("OnvifTakeScreenshotFFMPEGUseCase\$execute").d("Unable to take screenshot: $e")
            return Result.failure(e)
        }
    }

    suspend fun execute(input: OnvifCameraDevice): Result<Uri> {
        return cameraRepository.getSnapshotUri(input)
    }
}
