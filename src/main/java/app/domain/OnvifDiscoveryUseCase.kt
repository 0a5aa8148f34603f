/*
 * Returns the camera repository's list of all cameras, wrapped in a Result that may carry a
 * failure instead.
 */
package app.domain

import app.camera.CameraRepository
import cz.talsator.monitoring.device.models.GenericCamera

class OnvifDiscoveryUseCase(private val camera: CameraRepository) {
    suspend fun execute(): Result<List<GenericCamera>> {
        return camera.listAllCameras()
    }
}
