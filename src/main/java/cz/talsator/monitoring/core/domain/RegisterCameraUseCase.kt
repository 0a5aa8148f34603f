/*
 * Hands a camera straight to the camera repository to be added and returns that repository's
 * Result unchanged, with no checks or steps of its own.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.device.models.GenericCamera

class RegisterCameraUseCase(
    private val cameraRepository: CameraRepositoryApi,
) : BaseInputOutputUseCase<GenericCamera, Result<Unit>> {

    override suspend fun execute(input: GenericCamera): Result<Unit> {
        return cameraRepository.addCamera(input)
    }
}
