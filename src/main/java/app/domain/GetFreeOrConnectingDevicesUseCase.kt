/*
 * Combines the free devices with the SLAVE devices discovered for one subject, leaving out this
 * device from both lists.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import timber.log.Timber

class GetFreeOrConnectingDevicesUseCase(
    private val deviceRepository: DeviceRepository,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager,
    private val getFreeDevicesUseCase: GetFreeDevicesUseCase
) {

    suspend fun execute(input: String): List<DiscoveryDevice> {
        // If this device's ID cannot be read, the error is logged and an empty list is returned
        // before either query runs.
        val ownDeviceId = this.deviceRepository.getDeviceId().getOrElse { error ->
            Timber.tag("DeviceDiscoveryFlowUseCase\$getFreeOrConnectingDevices")
                .e("Unable to get own device ID: $error")
            return emptyList()
        }
        // GetFreeDevicesUseCase reads the device ID again and applies its own UNDEFINED role
        // filter.
        val freeDevices = this.getFreeDevicesUseCase.execute()
        val connectingDevices = this.deviceDiscoveryRepository.getDevicesForSubject(input)
            .filter { device -> device.deviceId != ownDeviceId && device.role == DeviceRole.SLAVE }
        // The lists are concatenated without deduplication, with free devices first and connecting
        // devices after them.
        return freeDevices + connectingDevices
    }

}
