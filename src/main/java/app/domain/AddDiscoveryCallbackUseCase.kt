/*
 * Registers a device discovery callback by handing it straight to the discovery manager.
 * RemoveDiscoveryCallbackUseCase undoes this with the same callback.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager

class AddDiscoveryCallbackUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryManager
) {
    suspend fun execute(input: DeviceDiscoveryCallback) {
        deviceDiscoveryRepository.addCallback(input)
    }
}
