/*
 * Registers an email account tied to this device. The device id is fetched first, and if that
 * fails its error is returned without the user repository ever being called.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.network.models.User

class RegisterWithEmailUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi,
) : BaseInputOutputUseCase<RegisterWithEmailUseCase.Input, Result<User>> {

    override suspend fun execute(input: Input): Result<User> {
        val deviceId = deviceRepository.getDeviceId().getOrElse { error ->
            return Result.failure(error)
        }
        // All four input fields are forwarded unchanged, and the repository's Result, including
        // the registered User on success, is returned as is.
        return userRepository.registerWithEmail(
            deviceId = deviceId,
            email = input.email,
            password = input.password,
            isTrialUser = input.isTrialUser,
            isNewsletterAllowed = input.isNewsletterAllowed,
        )
    }

    data class Input(
        val email: String,
        val password: String,
        val isTrialUser: Boolean,
        val isNewsletterAllowed: Boolean,
    )
}
