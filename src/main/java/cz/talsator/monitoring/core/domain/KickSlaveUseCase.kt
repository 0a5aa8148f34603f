/*
 * Removes the device identified by the given string from the discovery repository and returns
 * nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi

class KickSlaveUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi,
) : BaseInputUseCase<String> {
    override suspend fun execute(input: String): Unit = deviceDiscoveryRepository.removeDevice(input)
}
