/*
 * Logs a user in with a Google credential string, pairing it with this device's id before calling
 * the user repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.network.models.User

class LoginGoogleUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi
): BaseInputOutputUseCase<String, Result<User>> {
    override suspend fun execute(input: String): Result<User> {
        // Any device-id failure is passed straight back as the login result.
        val token = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
        return userRepository.loginGoogle(token, input)
    }
}
