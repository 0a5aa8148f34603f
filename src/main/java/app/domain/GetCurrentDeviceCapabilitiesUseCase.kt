/*
 * Fetches device info and returns just its capabilities; a failed lookup passes through unchanged.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.device.models.Capabilities

class GetCurrentDeviceCapabilitiesUseCase(private val deviceRepository: DeviceRepository) {
    suspend fun execute(): Result<Capabilities> = deviceRepository.getDeviceInfo().map { info -> info.capabilities }
}
