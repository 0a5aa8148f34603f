/*
 * Loads the user with forceOnline = false and yields true if the user has an anonymous or trial
 * email; a failed load stays a failure.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.network.models.User
import timber.log.Timber

class IsFreeUserUseCase(
    private val userRepository: UserRepository
) {

    suspend fun execute(): Result<Boolean> =
        userRepository.getUser(forceOnline = false).map { user: User ->
            Timber.d("User: $user")
            user.hasAnonymousEmail || user.hasTrialEmail
        }

}
