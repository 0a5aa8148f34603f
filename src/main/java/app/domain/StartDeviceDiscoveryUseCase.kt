/*
 * Starts device discovery on the discovery manager. It takes no input and returns nothing to the
 * caller.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager

class StartDeviceDiscoveryUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryManager,
) {
    suspend fun execute() {
        deviceDiscoveryRepository.startDiscovery()
    }
}
