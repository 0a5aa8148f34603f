/*
 * Logs out the active user and then resets device-side state. The device id, the user secret and
 * the logout call must each succeed in that order, and the first failure is returned at once. Only
 * after a successful logout does it restart discovery, reload servers, reset discovery state and
 * clear local data.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.core.repositories.servers.ServerRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class LogoutActiveUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi,
    private val serverRepository: ServerRepositoryApi,
    private val discoveryRepository: DeviceDiscoveryRepositoryApi
) : BaseOutputUseCase<Result<Unit>> {

    override suspend fun execute(): Result<Unit> {
        val deviceId = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
        val userSecret = userRepository.getUserSecret().getOrElse { return Result.failure(it) }
        userRepository.logout(deviceId, userSecret)
            .onFailure { return Result.failure(it) }

        // Results of these three calls are not checked; only the clearing of local data decides
        // the final outcome.
        discoveryRepository.startDiscovery()
        serverRepository.reloadServers()
        discoveryRepository.resetState()
        return deviceRepository.clearLocalData()
    }
}
