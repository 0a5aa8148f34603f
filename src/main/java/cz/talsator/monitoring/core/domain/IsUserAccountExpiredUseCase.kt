/*
 * Asks the user repository whether the account is expired, passing the Boolean input straight
 * through and returning its Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class IsUserAccountExpiredUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<Boolean, Result<Boolean>> {

    override suspend fun execute(input: Boolean): Result<Boolean> =
        userRepository.isUserAccountExpired(input)
}
