/*
 * Passes the invitation ID and password to the user repository's acceptInvitation and returns its
 * Result unchanged, with no checks of its own.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class AcceptInvitationUseCase(
    private val userRepository: UserRepository
) {
    suspend fun execute(input: AcceptInvitationInput): Result<Unit> {
        return userRepository.acceptInvitation(input.invitationId, input.password)
    }

    data class AcceptInvitationInput(
        val invitationId: String,
        val password: String
    )
}
