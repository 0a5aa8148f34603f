/*
 * Resets a password using a token, a token id and a new password, passing the three fields
 * unchanged to the user repository and returning its Result as is.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class PasswordChangeResetUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<PasswordChangeResetUseCase.Input, Result<Unit>> {

    override suspend fun execute(input: Input): Result<Unit> {
        return userRepository.changePasswordWithToken(
            input.token,
            input.tokenId,
            input.newPassword
        )
    }

    data class Input(
        val token: String,
        val tokenId: String,
        val newPassword: String
    )
}
