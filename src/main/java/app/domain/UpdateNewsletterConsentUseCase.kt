/*
 * Sets the user's newsletter subscription to the given flag through the user repository and
 * returns its Result.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UpdateNewsletterConsentUseCase(
    private val userRepository: UserRepository
) {

    suspend fun execute(input: Boolean): Result<Unit> {
        val result = userRepository.setNewsletterSubscription(input)

        return result
    }
}
