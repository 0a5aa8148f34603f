package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

internal class DeleteInvitationUseCase(
    private val userRepository: UserRepository
)  {

    data class Input(
        val invitedEmail: String
    )

    /**
     * Deleting an invitation removes the sub-account for the invited email.
     */
    suspend fun execute(input: Input): Result<Unit> {
        return userRepository.deleteSubAccount(input.invitedEmail)
    }
}
