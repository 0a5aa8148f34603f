/*
 * Hands the given ONVIF device to the camera repository's disconnect call and returns that call's
 * Result unchanged.
 */
package app.domain

import app.camera.CameraRepository
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifMoveRightUseCase(
    private val camera: CameraRepository
) {

    suspend fun execute(input: OnvifCameraDevice): Result<Unit> {
        val result = camera.disconnectDevice(input)

        return result
    }
}
