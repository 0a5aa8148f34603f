/*
 * Changes a password by passing the old and new values to the user repository and returning its
 * Result unchanged, with no checks made here.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class PasswordChangeUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<PasswordChangeUseCase.Input, Result<Unit>> {

    override suspend fun execute(input: Input): Result<Unit> {
        return userRepository.changePassword(input.oldPassword, input.newPassword)
    }

    data class Input(
        val oldPassword: String,
        val newPassword: String
    )
}
