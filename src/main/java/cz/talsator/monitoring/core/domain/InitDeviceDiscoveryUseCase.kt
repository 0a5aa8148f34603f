/*
 * Registers this device for discovery on the primary MQTT server, using the user's group id and
 * extended device info. Each lookup stops the run with its own failure, so registration happens
 * only when all three lookups succeed.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.core.repositories.servers.ServerRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class InitDeviceDiscoveryUseCase(
    private val userRepository: UserRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi,
    private val serverRepository: ServerRepositoryApi,
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi
) : BaseOutputUseCase<Result<Unit>> {
    override suspend fun execute(): Result<Unit> {
        // The group id is fetched first, so its failure returns before device info or server
        // settings are requested.
        val groupId = userRepository.getGroupId().getOrElse { return Result.failure(it) }
        val deviceInfo = deviceRepository.getExtendedDeviceInfo().getOrElse { return Result.failure(it) }
        val servers = serverRepository.getServersSettings()
        servers.onSuccess {
            deviceDiscoveryRepository.registerDevice(it.mqttPrimary, deviceInfo, groupId)
        }
        // The server result is mapped to Unit, so a settings failure is returned and the value
        // returned by registerDevice is not used.
        return servers.map { }
    }
}
