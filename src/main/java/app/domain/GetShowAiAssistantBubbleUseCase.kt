/*
 * Reports true exactly when the user repository says no trial is active.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class GetShowAiAssistantBubbleUseCase(private val userRepository: UserRepository) {

    suspend fun execute(): Boolean = with (userRepository) {
        !this.isTrialActive()
    }
}
