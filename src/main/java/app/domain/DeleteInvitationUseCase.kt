/*
 * Deletes a sub-account by the invited email and passes the repository's Result back unchanged, so
 * failures come back as values.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class DeleteInvitationUseCase(
    private val userRepository: UserRepository
)  {

    data class DeleteInvitationInput(
        val invitedEmail: String
    )

    suspend fun execute(input: DeleteInvitationInput): Result<Unit> {
        return userRepository.deleteSubAccount(input.invitedEmail)
    }
}
