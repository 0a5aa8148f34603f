/*
 * Resolves the current user's ID and then fetches that user's devices, passing the Boolean input
 * unchanged to the device repository. A failed ID lookup is returned as is.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.network.models.Device

class GetDevicesUseCase(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
) {
    suspend fun execute(input: Boolean): Result<List<Device>> {
        val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }
        return deviceRepository.getDevices(userId, input)
    }
}
