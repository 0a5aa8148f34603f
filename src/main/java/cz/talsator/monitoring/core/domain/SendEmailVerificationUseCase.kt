/*
 * Asks the user repository to send an email verification, forwarding the Boolean input as given
 * and returning the repository's Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class SendEmailVerificationUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<Boolean, Result<Unit>> {
    override suspend fun execute(input: Boolean): Result<Unit> {
        return userRepository.sendEmailVerification(input)
    }
}
