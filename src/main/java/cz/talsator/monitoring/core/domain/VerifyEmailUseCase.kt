/*
 * Passes a single string to the user repository's email verification call.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class VerifyEmailUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<String, Result<Unit>> {
    override suspend fun execute(input: String): Result<Unit> {
        // The Result is returned as is, and the string is not checked here.
        return userRepository.verifyEmail(input)
    }
}
