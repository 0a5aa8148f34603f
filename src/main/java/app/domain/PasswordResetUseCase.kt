/*
 * Handles a password reset by asking the user repository for a login code for the given string.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class PasswordResetUseCase(
    private val userRepository: UserRepository
) {
    suspend fun execute(input: String): Result<String> {
        return userRepository.requestLoginCode(input)
    }
}
