/*
 * Deletes a sub-account, identified by its email, through the user repository and returns the
 * repository's Result unchanged to the caller.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class DeleteSubAccountUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<DeleteSubAccountUseCase.Input, Result<Unit>> {
    data class Input(
        val email: String
    )

    override suspend fun execute(input: Input): Result<Unit> =
        userRepository.deleteSubAccount(subAccountEmail = input.email)
}
