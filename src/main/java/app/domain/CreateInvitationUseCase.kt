/*
 * Passes the invited email to UserRepository.signIn and returns that call's Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class CreateInvitationUseCase(
    private val userRepository: UserRepository
) {
    data class InvitationInput(val invitedEmail: String)

    suspend fun execute(input: InvitationInput): Result<Unit> = userRepository.signIn(input.invitedEmail)
}
