/*
 * Running it only stops device discovery through the discovery repository; no message is sent and
 * nothing is returned.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi

class SendAcceptCallToMonitorUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi
) : BaseUseCase {
    override suspend fun execute() {
        deviceDiscoveryRepository.stopDiscovery()
    }
}
