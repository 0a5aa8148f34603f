/*
 * Changes the password by passing Input's old and new values, as named arguments, to the user
 * repository.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class PasswordChangeUseCase(
    private val userRepository: UserRepository
) {
    suspend fun execute(input: Input): Result<Unit> {
        return userRepository.changePassword(
            oldPassword = input.oldPassword,
            newPassword = input.newPassword
        )
    }

    /**
     * Neither password is checked here before the repository call.
     */
    data class Input(
        val oldPassword: String,
        val newPassword: String
    )
}
