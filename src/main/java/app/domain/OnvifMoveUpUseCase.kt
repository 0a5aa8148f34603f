/*
 * Forwards an ONVIF camera device to CameraRepository.resetDevice and returns that Result
 * unchanged.
 */
package app.domain

import app.camera.CameraRepository
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifMoveUpUseCase(
    private val camera: CameraRepository,
) {
    suspend fun execute(input: OnvifCameraDevice): Result<Unit> {
        return camera.resetDevice(input)
    }
}
