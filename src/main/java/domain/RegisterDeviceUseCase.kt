package domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository

class RegisterDeviceUseCase(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
) {
    suspend fun execute(): Result<Unit> {
        val deviceId = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
        val groupId = userRepository.getUserId().getOrElse { return Result.failure(it) }
        return deviceRepository.assignToGroup(deviceId, groupId)
    }
}
