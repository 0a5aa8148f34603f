/*
 * Removes a device, identified by the given string, through the device discovery manager.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager

class KickSlaveUseCase(private val deviceDiscoveryRepository: DeviceDiscoveryManager) {
    suspend fun execute(input: String) {
        deviceDiscoveryRepository.removeDevice(input)
    }
}
