/*
 * Returns the device repository's getDeviceId Result as it is.
 */
package app.domain

import app.device.DeviceRepository

class GetDeviceIdUseCase(
    private val deviceRepository: DeviceRepository
) {
    suspend fun execute(): Result<String> = deviceRepository.getDeviceId()
}
