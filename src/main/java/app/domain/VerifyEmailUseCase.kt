/*
 * Passes the string to the repository's email confirmation and returns its Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class VerifyEmailUseCase(
        private val userRepository: UserRepository
) {

    suspend fun execute(input: String): Result<Unit> {
         return userRepository.confirmEmail(input)
    }
}
