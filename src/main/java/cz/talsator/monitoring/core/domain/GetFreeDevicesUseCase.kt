/*
 * Lists discovered devices other than this one that have no role yet and are not Android TV. The
 * device's own ID is read first; if that lookup fails, the failure is logged and an empty list is
 * returned instead of a partial one.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Platform
import timber.log.Timber

class GetFreeDevicesUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi
) : BaseOutputUseCase<List<DiscoveryDevice>> {

    /**
     * Find free devices in group. Free device is not MASTER, ANDROID TV  or SLAVE.
     */
    override suspend fun execute(): List<DiscoveryDevice> {
        val deviceId = deviceRepository.getDeviceId().getOrElse {
            Timber.tag("DeviceDiscoveryFlowUseCase${'$'}getFreeDevices").e("Unable to get own device ID: $it")
            return emptyList()
        }

        // The null argument is used here, whereas GetFreeOrConnectingDevicesUseCase passes its
        // input string.
        return deviceDiscoveryRepository.getDiscoveredDevices(null)
            .filter {
                it.deviceId != deviceId && it.role == DeviceRole.UNDEFINED && it.platform != Platform.ANDROIDTV
            }
    }

}
