/*
 * Deletes a pending invitation, identified by the invited person's email, through the user
 * repository and returns that repository's Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class DeleteInvitationUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<DeleteInvitationUseCase.Input, Result<Unit>> {
    data class Input(
        val invitedEmail: String
    )

    override suspend fun execute(input: Input): Result<Unit> =
        userRepository.deleteInvitation(email = input.invitedEmail)
}
