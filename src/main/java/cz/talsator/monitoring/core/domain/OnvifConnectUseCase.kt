/*
 * Connects to the given camera through the camera repository and passes its Result on unchanged.
 * On success it holds the ONVIF device type that the imaging settings use case takes as input.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifConnectUseCase(
    private val camera: CameraRepositoryApi,
) : BaseInputOutputUseCase<GenericCamera, Result<OnvifCameraDevice>> {
    override suspend fun execute(input: GenericCamera): Result<OnvifCameraDevice> {
        return camera.connectCamera(input)
    }
}
