/*
 * Fetches the media profile for a generic camera by handing it to the camera repository and
 * returning that repository's Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.models.MediaProfile

class OnvifMediaProfileUseCase(
    private val camera: CameraRepositoryApi,
) : BaseInputOutputUseCase<GenericCamera, Result<MediaProfile>> {
    override suspend fun execute(input: GenericCamera): Result<MediaProfile> {
        return camera.getMediaProfile(input)
    }
}
