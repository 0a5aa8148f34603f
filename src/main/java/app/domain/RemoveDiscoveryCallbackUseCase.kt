/*
 * Unregisters a device discovery callback by handing it to the discovery manager. It pairs with
 * AddDiscoveryCallbackUseCase, which registers callbacks of the same type.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager

class RemoveDiscoveryCallbackUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryManager
) {
    suspend fun execute(input: DeviceDiscoveryCallback) {
        deviceDiscoveryRepository.removeCallback(input)
    }
}
