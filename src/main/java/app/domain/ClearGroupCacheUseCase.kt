/*
 * Clears group state by unregistering the device and then deleting the user account, stopping at
 * the first failure.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository

class ClearGroupCacheUseCase(
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository,
) {
    suspend fun execute(): Result<Unit> {
        // If unregistering fails, that error is returned and the account is not deleted.
        deviceRepository.unregister().onFailure { error ->
            return Result.failure(error)
        }
        //  Call the deleteAccount() method from userRepository.
        return userRepository.deleteAccount()
    }
}
