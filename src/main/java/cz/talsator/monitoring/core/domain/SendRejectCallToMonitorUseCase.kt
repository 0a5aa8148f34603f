/*
 * Sends a call rejection through the device discovery repository, always with the reason
 * UNIMPLEMENTED; it takes no input and returns nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData

class SendRejectCallToMonitorUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi
) : BaseUseCase {

    override suspend fun execute() {
        deviceDiscoveryRepository.sendRejection(DeviceDiscoveryMessageData.RejectionReason.UNIMPLEMENTED)
    }
}
