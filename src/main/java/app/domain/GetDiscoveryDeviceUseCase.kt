/*
 * Looks up one discovered device by the given string and wraps the lookup in a Result.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.models.DiscoveryDevice

class GetDiscoveryDeviceUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryManager,
) {
    suspend fun execute(input: String): Result<DiscoveryDevice> {
        val device = deviceDiscoveryRepository.getDiscoveryDevice(input)
        // A null lookup becomes a failure carrying a NullPointerException, so callers handle a
        // missing device through Result rather than through null.
        return if (device != null) {
            Result.success(device)
        } else {
            Result.failure(NullPointerException())
        }
    }
}
