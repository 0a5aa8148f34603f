/*
 * Logs in with a token string plus this device's id. A failure to read the device id is returned
 * without attempting the login.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.network.models.User

class LoginGoogleUseCase(
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository
) {
    suspend fun execute(input: String): Result<User> {
        val deviceId = deviceRepository.getDeviceId().getOrElse { error ->
            return Result.failure(error)
        }
        return userRepository.loginWithToken(
            deviceId, input
        )
    }
}
