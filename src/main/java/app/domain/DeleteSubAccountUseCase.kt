/*
 * Asks the user repository to request a password reset for the given email and returns that call's
 * Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class DeleteSubAccountUseCase(
    private val userRepository: UserRepository
) {

    data class Input(val email: String)

    suspend fun execute(input: Input): Result<Unit> {
        return userRepository.requestPasswordReset(email = input.email)
    }
}
