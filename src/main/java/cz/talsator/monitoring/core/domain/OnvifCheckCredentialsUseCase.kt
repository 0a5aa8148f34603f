/*
 * Checks a camera's credentials by asking the camera repository first for its RTSP URL and then
 * for its info, and joins both into one output. The first failure is logged at debug level and
 * returned.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.device.models.GenericCamera

import timber.log.Timber

class OnvifCheckCredentialsUseCase(
    private val camera: CameraRepositoryApi,
) : BaseInputOutputUseCase<GenericCamera, Result<OnvifCheckCredentialsUseCase.OnvifCredentialsOutput>> {
    override suspend fun execute(input: GenericCamera): Result<OnvifCredentialsOutput> {
        val hostname = camera.getRtspUrl(input).getOrElse {
            Timber.tag("OnvifCheckCredentialsUseCase\$execute").d(it)
            return Result.failure(it)
        }
        // Camera info is fetched only after the RTSP URL succeeds. Its model and manufacturer are
        // paired with that URL, which is stored as the hostname.
        return camera.fetchCameraInfo(input).onFailure {
            Timber.tag("OnvifCheckCredentialsUseCase\$execute").d(it)
            return Result.failure(it)
        }.map { cameraInfo ->
            OnvifCredentialsOutput(
                hostname,
                cameraInfo.model,
                cameraInfo.manufacturer
            )
        }
    }

    data class OnvifCredentialsOutput(
        val hostname: String,
        val cameraModel: String,
        val manufacturer: String
    )
}
