/*
 * Sets the user's newsletter-allowed flag to the given Boolean and returns the repository's Result
 * unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class SendEmailVerificationUseCase(
    private val userRepository: UserRepository,
) {
    suspend fun execute(input: Boolean): Result<Unit> {
        return userRepository.setNewsletterAllowed(input)
    }
}
