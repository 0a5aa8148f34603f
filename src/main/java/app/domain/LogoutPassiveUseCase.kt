/*
 * Logs out by unsubscribing from the newsletter, then refreshes the server, stops discovery and
 * unregisters the device. Unlike the active variant, it joins no group and resets nothing.
 */
package app.domain

import app.device.DeviceRepository
import app.server.ServerRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.user.UserRepository

class LogoutPassiveUseCase(
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository,
    private val serverRepository: ServerRepository,
    private val discoveryRepository: DeviceDiscoveryManager,
) {
    suspend fun execute(): Result<Unit> {
        // A failed unsubscribe skips every step after it.
        userRepository.unsubscribeNewsletter().getOrElse {
            return Result.failure(it)
        }

        serverRepository.refresh()
        discoveryRepository.stopDiscovery()

        return deviceRepository.unregister()
    }
}
