/*
 * Asks DeviceDiscoveryManager to refresh its device list; it suspends until refreshDeviceList
 * returns and yields no value.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager

class RefreshDeviceDiscoveryUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryManager
) {
    suspend fun execute() {
        deviceDiscoveryRepository.refreshDeviceList()
    }
}
