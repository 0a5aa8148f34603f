/*
 * Lists discovered devices that have no role yet, leaving out this device itself.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import timber.log.Timber

class GetFreeDevicesUseCase(
    private val deviceRepository: DeviceRepository,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager
) {

    suspend fun execute(): List<DiscoveryDevice> {
        // If this device's ID cannot be read, the error is logged and an empty list is returned
        // without querying discovery.
        val ownDeviceId = this.deviceRepository.getDeviceId().getOrElse { error ->
            Timber.tag("DeviceDiscoveryFlowUseCase\$getFreeDevices").e("Unable to get own device ID: $error")
            return emptyList()
        }
        // Keeps only devices whose ID differs from this device's and whose role is UNDEFINED.
        return this.deviceDiscoveryRepository.getDevicesForSubject(null).filter { device ->
            (device.deviceId != ownDeviceId) && (device.role == DeviceRole.UNDEFINED)
        }
    }
}
