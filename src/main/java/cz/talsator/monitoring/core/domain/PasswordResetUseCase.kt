/*
 * Passes the given string to the user repository's password reset and returns its string Result
 * without change.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class PasswordResetUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<String, Result<String>> {

    override suspend fun execute(input: String): Result<String> {
        return userRepository.resetPassword(input)
    }
}
