/*
 * Reports whether the account is premium by mapping the repository's account state to its
 * isPremium flag. The Boolean input goes straight to getUserAccountState, and failures pass on as
 * they are.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class IsUserAccountPremiumUseCase(private val userRepository: UserRepositoryApi) :
    BaseInputOutputUseCase<Boolean, Result<Boolean>> {
    override suspend fun execute(input: Boolean): Result<Boolean> =
        userRepository.getUserAccountState(input).fold(
            onSuccess = { Result.success(it.isPremium) },
            onFailure = { Result.failure(it) }
        )
}
