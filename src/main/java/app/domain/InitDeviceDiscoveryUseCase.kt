/*
 * Registers an MQTT server with the discovery manager, using the user ID, extended device info and
 * server settings gathered first. The three lookups run in order, and the first failure is
 * returned at once, skipping the later lookups and the registration.
 */
package app.domain

import app.device.DeviceRepository
import app.server.ServerRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.user.UserRepository

class InitDeviceDiscoveryUseCase(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    private val serverRepository: ServerRepository,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager,
) {
    suspend fun execute(): Result<Unit> {
        val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }
        val deviceInfo = deviceRepository.getExtendedDeviceInfo().getOrElse { return Result.failure(it) }
        val settings = serverRepository.getServersSettings().getOrElse { return Result.failure(it) }
        // Only the primary MQTT server from the settings is registered.
        deviceDiscoveryRepository.registerMqttServer(settings.mqttPrimary, deviceInfo, userId)
        return Result.success(Unit)
    }
}
