/*
 * Joins two lookups into one list: the free devices from GetFreeDevicesUseCase, then the devices
 * discovered for the given input that already hold the SLAVE role. Both parts leave out this
 * device's own ID.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import timber.log.Timber

/**
 * Gets free devices and the SLAVE devices discovered for the given input
 */
class GetFreeOrConnectingDevicesUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi,
    private val getFreeDevicesUseCase: GetFreeDevicesUseCase
) : BaseInputOutputUseCase<String, List<DiscoveryDevice>> {

    override suspend fun execute(input: String): List<DiscoveryDevice> {
        // If the own ID cannot be read, an empty list is returned before either lookup runs, so
        // GetFreeDevicesUseCase is not called.
        val deviceId = deviceRepository.getDeviceId().getOrElse {
            Timber.tag("DeviceDiscoveryFlowUseCase${'$'}getFreeOrConnectingDevices").e("Unable to get own device ID: $it")
            return emptyList()
        }

        // GetFreeDevicesUseCase reads the own ID again on its own.
        val freeDevices = getFreeDevicesUseCase.execute()

        val connectingDevices = deviceDiscoveryRepository.getDiscoveredDevices(input)
            .filter {
                it.deviceId != deviceId && it.role == DeviceRole.SLAVE
            }

        return freeDevices + connectingDevices
    }
}
