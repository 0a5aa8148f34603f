/*
 * Logs in with email and password, attaching this device's id. The id is read first; if that
 * fails, the login is never attempted and the id error is returned.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.network.models.User

class LoginEmailUseCase(
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository
) {
    /**
     * These fields are passed to loginEmail in this order after the device id.
     */
    data class LoginEmailInput(
        val email: String,
        val password: String,
        val isNewsletterAllowed: Boolean
    )

    suspend fun execute(input: LoginEmailInput): Result<User> {
        val deviceId = deviceRepository.getDeviceId().getOrElse { error ->
            return Result.failure(error)
        }
        return userRepository.loginEmail(
            deviceId,
            input.email,
            input.password,
            input.isNewsletterAllowed
        )
    }
}
