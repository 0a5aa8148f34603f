/*
 * Registers a camera model with the camera repository, passing the manufacturer and camera type
 * from one input object and returning the repository's Result unchanged.
 */
package app.domain

import app.camera.CameraRepository

class SendCameraAnalyticsUseCase(
    private val cameraRepository: CameraRepository,
) {
    suspend fun execute(input: CameraAnalyticsInput): Result<Unit> {
        return cameraRepository.registerCameraModel(input.manufacturer, input.cameraType)
    }

    data class CameraAnalyticsInput(
        val manufacturer: String,
        val cameraType: String,
    )
}
