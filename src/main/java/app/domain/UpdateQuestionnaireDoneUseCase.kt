package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

internal class UpdateQuestionnaireDoneUseCase(
    private val userRepository: UserRepository
) {
    /**
     * Marks the questionnaire as done (the repository member that stores it).
     */
    suspend fun execute() {
        userRepository.clearSession()
    }
}
