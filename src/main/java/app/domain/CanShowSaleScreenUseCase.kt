/*
 * Reports whether the user's subscription is active, passing the repository's Result through
 * unchanged, whether it is a success or a failure.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class CanShowSaleScreenUseCase(
    private val userRepository: UserRepository,
) {
    suspend fun execute(): Result<Boolean> {
        return userRepository.isSubscriptionActive()
    }
}
