/*
 * Reads the device ID and the user ID, refreshes the server repository, stops device discovery,
 * then links the device to the user through linkDeviceToGroup and returns that Result.
 */
package app.domain

import app.device.DeviceRepository
import app.server.ServerRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.user.UserRepository

class AccountDeleteUseCase(
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository,
    private val serverRepository: ServerRepository,
    private val discoveryRepository: DeviceDiscoveryManager,
) {
    suspend fun execute(): Result<Unit> {
        // If either ID lookup fails, its failure is returned at once, so the refresh and the
        // discovery stop never run.
        val deviceId = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
        val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }

        serverRepository.refresh()
        discoveryRepository.stopDiscovery()
        return userRepository.linkDeviceToGroup(deviceId, userId)
    }
}
