/*
 * Removes a device discovery callback from the discovery repository, undoing
 * SubscribeDeviceDiscoveryUseCase.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi

class UnsubscribeDeviceDiscoveryUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi,
) : BaseInputUseCase<DeviceDiscoveryCallback> {
    /**
     * Pass the same instance that was given to addCallback. Nothing is returned, so the caller
     * cannot tell whether it was registered.
     */
    override suspend fun execute(input: DeviceDiscoveryCallback) {
        deviceDiscoveryRepository.removeCallback(callback = input)
    }
}
