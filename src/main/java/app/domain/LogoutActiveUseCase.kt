/*
 * Logs out the device by joining it to the group whose id is the user's id. It then resets
 * discovery, refreshes the server state, stops discovery and unregisters the device.
 */
package app.domain

import app.device.DeviceRepository
import app.server.ServerRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.user.UserRepository

class LogoutActiveUseCase(
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository,
    private val serverRepository: ServerRepository,
    private val discoveryRepository: DeviceDiscoveryManager,
) {
    suspend fun execute(): Result<Unit> {
        // The device id and the user id must both load; if either fails, the call ends before any
        // change is made.
        val deviceId = deviceRepository.getDeviceId().getOrElse {
            return Result.failure(it)
        }

        val userId = userRepository.getUserId().getOrElse {
            return Result.failure(it)
        }

        userRepository.joinGroup(
            groupId = userId,
            deviceId = deviceId,
        ).getOrElse {
            return Result.failure(it)
        }

        discoveryRepository.reset()
        serverRepository.refresh()
        discoveryRepository.stopDiscovery()

        // The unregister result becomes the result of the whole call.
        return deviceRepository.unregister()
    }
}
