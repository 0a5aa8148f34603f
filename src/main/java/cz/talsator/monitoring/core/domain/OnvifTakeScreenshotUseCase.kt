/*
 * Resolves a camera's stream URI by passing the ONVIF device to the camera repository and
 * returning that Result.
 */
package cz.talsator.monitoring.core.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifTakeScreenshotUseCase(
    private val camera: CameraRepositoryApi
) : BaseInputOutputUseCase<OnvifCameraDevice, Result<Uri>> {
    override suspend fun execute(input: OnvifCameraDevice): Result<Uri> {
        // This returns getStreamUri's Result unchanged.
        return camera.getStreamUri(input)
    }
}
