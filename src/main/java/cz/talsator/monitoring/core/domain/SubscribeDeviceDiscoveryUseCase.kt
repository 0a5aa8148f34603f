/*
 * Adds the given device discovery callback to the device discovery repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi

class SubscribeDeviceDiscoveryUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi,
) : BaseInputUseCase<DeviceDiscoveryCallback> {
    /**
     * Removal goes through UnsubscribeDeviceDiscoveryUseCase with the same callback object, which
     * calls removeCallback on the same repository type.
     */
    override suspend fun execute(input: DeviceDiscoveryCallback) {
        deviceDiscoveryRepository.addCallback(callback = input)
    }
}
