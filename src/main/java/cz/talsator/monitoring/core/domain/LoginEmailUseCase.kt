/*
 * Logs a user in by email: it fetches the device id first, then hands it with the credentials and
 * newsletter choice to the user repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.network.models.User

class LoginEmailUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi
): BaseInputOutputUseCase<LoginEmailUseCase.Input, Result<User>>{
    data class Input(val email: String, val password: String, val isNewsletterAllowed: Boolean)
    override suspend fun execute(input: Input): Result<User> {
        /**
         * A failed device-id lookup returns early, so the login request is never sent without a
         * device id.
         */
        val token = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
        return userRepository.loginEmail(token, input.email, input.password, input.isNewsletterAllowed)
    }
}
