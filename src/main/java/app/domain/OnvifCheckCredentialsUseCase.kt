/*
 * Checks ONVIF credentials by fetching the camera's stream URL, then its device info, and merging
 * both into one output. The info request runs only after the URL request succeeds, and the first
 * failure is logged and returned at once.
 */
package app.domain

import app.camera.CameraRepository
import cz.talsator.monitoring.device.models.GenericCamera
import timber.log.Timber

class OnvifCheckCredentialsUseCase(
    private val camera: CameraRepository
) {

    data class OnvifCredentialsOutput(
        val hostname: String,
        val cameraModel: String,
        val manufacturer: String
    )

    suspend fun execute(input: GenericCamera): Result<OnvifCredentialsOutput> {
        /**
         * The stream URL fills the hostname field of the output.
         */
        val hostname = camera.getStreamUrl(input).getOrElse {
            Timber.tag("OnvifCheckCredentialsUseCase\$execute").e(it)
            return Result.failure(it)
        }
        val cameraInfo = camera.getCameraInfo(input).getOrElse {
            Timber.tag("OnvifCheckCredentialsUseCase\$execute").e(it)
            return Result.failure(it)
        }
        return Result.success(
            OnvifCredentialsOutput(
                hostname,
                cameraInfo.model,
                cameraInfo.manufacturer
            )
        )
    }
}
