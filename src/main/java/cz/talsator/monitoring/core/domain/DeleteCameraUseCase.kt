/*
 * Passes the input string to the camera repository's deleteCamera and returns its Result
 * unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi

class DeleteCameraUseCase(
    private val cameraRepository: CameraRepositoryApi
) : BaseInputOutputUseCase<String, Result<Unit>> {

    override suspend fun execute(input: String): Result<Unit> {
        return cameraRepository.deleteCamera(input)
    }
}
