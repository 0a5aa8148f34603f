/*
 * Sends an invitation to an email address through the user repository and returns that call's
 * Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class CreateInvitationUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<CreateInvitationUseCase.Input, Result<Unit>> {

    override suspend fun execute(input: Input): Result<Unit> {
        return userRepository.createInvitation(input.invitedEmail)
    }

    /**
     * Wraps the address as the single input type that the generic use-case interface expects.
     */
    data class Input(val invitedEmail: String)
}
