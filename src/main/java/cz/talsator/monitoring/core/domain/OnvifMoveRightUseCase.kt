/*
 * Hands an ONVIF camera device to the camera repository's onvifMoveRight call and returns its
 * Result as is, with no logic added.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifMoveRightUseCase(
    private val camera: CameraRepositoryApi,
) : BaseInputOutputUseCase<OnvifCameraDevice, Result<Unit>> {
    override suspend fun execute(input: OnvifCameraDevice): Result<Unit> {
        return camera.onvifMoveRight(input)
    }
}
