/*
 * Lists all cameras from the camera repository. It needs no input and passes the repository's
 * Result through unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.device.models.GenericCamera

class OnvifDiscoveryUseCase(
    private val camera: CameraRepositoryApi,
) : BaseOutputUseCase<Result<List<GenericCamera>>> {
    override suspend fun execute(): Result<List<GenericCamera>> {
        return camera.getAllCameras()
    }
}
