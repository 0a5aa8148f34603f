/*
 * Reports whether the current user counts as registered, using a user record requested with
 * forceOnline set.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class CheckUserRegisteredUseCase(
    private val userRepository: UserRepository,
) {
    suspend fun execute(): Result<Boolean> =
        userRepository
            .getUser(forceOnline = true)
            .map { user ->
                val isAnonymous = user.hasAnonymousEmail
                val isTrialEmail = user.hasTrialEmail
                // Registered means neither the anonymous-email nor the trial-email flag is set.
                !(isAnonymous || isTrialEmail)
            }
}
