/*
 * Fetches a camera from the device repository by the input string, returning its Result unchanged.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.device.models.Camera

class GetCameraCapabilityUseCase(private val deviceRepository: DeviceRepository) {
    suspend fun execute(input: String): Result<Camera> = deviceRepository.getCamera(input)
}
