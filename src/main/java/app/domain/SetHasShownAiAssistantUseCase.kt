/*
 * Records that the AI assistant was shown, through a single user repository call.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class SetHasShownAiAssistantUseCase(
    private val userRepository: UserRepository
) {
    suspend fun execute() {
        userRepository.setAiAssistantShown()
    }
}
