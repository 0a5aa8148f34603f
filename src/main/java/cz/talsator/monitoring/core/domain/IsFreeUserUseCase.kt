/*
 * Reports whether the current user is a free user, meaning the fetched user has an anonymous email
 * or a trial email.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import timber.log.Timber

class IsFreeUserUseCase(private val userRepository: UserRepositoryApi) :
    BaseOutputUseCase<Result<Boolean>> {
    /**
     * Reads the user with useCache false, so the check uses a fresh user, and any repository
     * failure is passed on unchanged.
     */
    override suspend fun execute(): Result<Boolean> =
        userRepository.getUser(useCache = false).fold(
            onSuccess = { user ->
                Timber.d("User: $user")
                Result.success(user.hasAnonymousEmail || user.hasTrialEmail)
            },
            onFailure = { Result.failure(it) }
        )
}
