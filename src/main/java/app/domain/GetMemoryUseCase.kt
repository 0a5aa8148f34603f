/*
 * Reads memory info from the device repository and returns its Result unchanged.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.device.models.Memory

class GetMemoryUseCase(private val deviceRepository: DeviceRepository) {
    suspend fun execute(): Result<Memory> {
        return deviceRepository.getMemoryInfo()
    }
}
