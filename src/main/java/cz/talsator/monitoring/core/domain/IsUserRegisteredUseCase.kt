/*
 * Reports whether the user is registered, which is the exact negation of the free-user check: true
 * only when the email is neither anonymous nor trial.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class IsUserRegisteredUseCase(private val userRepository: UserRepositoryApi) :
    BaseOutputUseCase<Result<Boolean>> {
    /**
     * Unlike IsFreeUserUseCase, this reads the user with the cache allowed, so the answer can come
     * from cached data.
     */
    override suspend fun execute(): Result<Boolean> =
        userRepository.getUser(useCache = true).fold(
            onSuccess = { user -> Result.success(!(user.hasAnonymousEmail || user.hasTrialEmail)) },
            onFailure = { Result.failure(it) }
        )
}
