/*
 * Saves changes to a camera by passing the GenericCamera to the repository's updateCamera and
 * returning its Result as is.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.device.models.GenericCamera

/**
 * The constructor parameter named camera holds the repository, not a camera.
 */
class UpdateCameraUseCase(private val camera: CameraRepositoryApi) :
    BaseInputOutputUseCase<GenericCamera, Result<Unit>> {

    override suspend fun execute(input: GenericCamera): Result<Unit> {
        return camera.updateCamera(camera = input)
    }
}
