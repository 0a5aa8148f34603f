/*
 * Registers a camera's manufacturer and type with the camera repository and returns its Result
 * unchanged; Input just groups the two strings for that call.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi

class SendCameraAnalyticsUseCase(
    private val cameraRepository: CameraRepositoryApi
) : BaseInputOutputUseCase<SendCameraAnalyticsUseCase.Input, Result<Unit>> {
    override suspend fun execute(input: Input): Result<Unit> {
        return cameraRepository.registerCameraModel(input.manufacturer, input.cameraType)
    }

    data class Input(
        val manufacturer: String,
        val cameraType: String
    )
}
