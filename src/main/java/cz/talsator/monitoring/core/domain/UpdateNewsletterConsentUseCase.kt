/*
 * Sets the user's newsletter consent to the given Boolean through the user repository and returns
 * the repository's Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class UpdateNewsletterConsentUseCase(
    private val userRepository: UserRepositoryApi,
) : BaseInputOutputUseCase<Boolean, Result<Unit>> {

    override suspend fun execute(input: Boolean): Result<Unit> {
        return userRepository.updateNewsletterConsent(input)
    }
}
