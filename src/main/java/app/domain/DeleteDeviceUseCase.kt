/*
 * Fetches the current user id, then passes it with the input to the device repository's group
 * assignment.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import kotlin.Result

class DeleteDeviceUseCase(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository
) {

    suspend fun execute(input: String): Result<Unit> {
        // If the lookup fails, its failure is returned at once and no assignment happens.
        val userId = userRepository.getUserId().getOrElse {
            return Result.failure(it)
        }
        return deviceRepository.assignToGroup(input, userId)
    }
}
