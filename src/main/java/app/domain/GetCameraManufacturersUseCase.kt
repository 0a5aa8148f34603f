/*
 * Returns the camera repository's manufacturer list Result, passed through unchanged.
 */
package app.domain

import app.camera.CameraRepository

class GetCameraManufacturersUseCase(private val cameraRepository: CameraRepository) {
    suspend fun execute(): Result<List<String>> = cameraRepository.listManufacturers()
}
