/*
 * Logs the user out and, only when that succeeds, reloads the server list, resets discovery state
 * and clears local device data in that order; the result of the clear is the result of the whole
 * call.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.core.repositories.servers.ServerRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class LogoutPassiveUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi,
    private val serverRepository: ServerRepositoryApi,
    private val discoveryRepository: DeviceDiscoveryRepositoryApi,
) :
    BaseOutputUseCase<Result<Unit>> {
    override suspend fun execute(): Result<Unit> {
        // A logout failure returns at once, so servers, discovery state and local data are left as
        // they were.
        userRepository.logout().onFailure {
            return Result.failure(it)
        }
        serverRepository.reloadServers()
        discoveryRepository.resetState()
        return deviceRepository.clearLocalData()
    }
}
