/*
 * Stops advertising through the device discovery repository, taking no input and returning
 * nothing; nothing else is refreshed here.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi

class RefreshDeviceDiscoveryUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi,
) : BaseUseCase {

    override suspend fun execute() {
        deviceDiscoveryRepository.stopAdvertising()
    }
}
