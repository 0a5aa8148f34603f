/*
 * Reads imaging settings for an ONVIF camera device, the type the connect use case returns. The
 * camera repository's Result is passed through unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.onvif.models.ImagingSettings
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifImagingSettingsUseCase(
    private val camera: CameraRepositoryApi,
) : BaseInputOutputUseCase<OnvifCameraDevice, Result<ImagingSettings>> {
    override suspend fun execute(input: OnvifCameraDevice): Result<ImagingSettings> {
        return camera.getImagingSettings(input)
    }
}
