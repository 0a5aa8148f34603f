/*
 * Sends the given camera to the repository's update call and returns that call's Result unchanged.
 */
package app.domain

import app.camera.CameraRepository
import cz.talsator.monitoring.device.models.GenericCamera

class UpdateCameraUseCase(
    private val camera: CameraRepository
) {

    suspend fun execute(input: GenericCamera): Result<Unit> {
        val result = camera.updateCamera(input)

        return result
    }
}
