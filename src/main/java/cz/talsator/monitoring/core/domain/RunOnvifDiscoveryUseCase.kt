/*
 * Returns the camera repository's full camera list unchanged, so a discovery failure arrives as
 * that repository's failed Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.device.models.GenericCamera

class RunOnvifDiscoveryUseCase(
    private val camera: CameraRepositoryApi
): BaseOutputUseCase<Result<List<GenericCamera>>> {

    override suspend fun execute(): Result<List<GenericCamera>> {
        return camera.getAllCameras()
    }
}
