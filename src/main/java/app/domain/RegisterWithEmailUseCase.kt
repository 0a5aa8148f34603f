/*
 * Registers a user by e-mail: it fetches the device ID first, then passes it with all four input
 * fields to UserRepository.registerUser and returns the User result from that call.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.network.models.User

class RegisterWithEmailUseCase(
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository
) {
    /**
     * All four fields are forwarded unchanged, and no validation of email or password happens
     * here.
     */
    data class RegisterWithEmailInput(val email: String, val password: String, val isTrialUser : Boolean, val isNewsletterAllowed : Boolean)

    suspend fun execute(input: RegisterWithEmailInput): Result<User> {
        // Fetch device ID
        val deviceIdRes = deviceRepository.getDeviceId()
        /**
         * If the device ID fails, the same exception is returned and registerUser is never called.
         */
        if (deviceIdRes.isFailure) return Result.failure(deviceIdRes.exceptionOrNull()!!)

        // Register user with e-mail
        return userRepository.registerUser(deviceIdRes.getOrThrow(), input.email, input.password, input.isTrialUser, input.isNewsletterAllowed)
    }
}
