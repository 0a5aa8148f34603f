/*
 * Turns the account state from the user repository into a single premium flag.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class IsUserAccountPremiumUseCase(
    private val userRepository: UserRepository,
) {
    suspend fun execute(input: Boolean): Result<Boolean> {
        // The Boolean input is passed on untouched. A failure comes back as it is, and a success
        // keeps only isPremiumOrAdminOrNanny.
        return userRepository.getAccountState2(input)
            .fold(
                onFailure = { Result.failure(it) },
                onSuccess = { Result.success(it.isPremiumOrAdminOrNanny) }
            )
    }
}
