/*
 * Runs only UserRepository.clearSession when called, returning nothing to check.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UpdateQuestionnaireDoneUseCase(
    private val userRepository: UserRepository,
) {
    suspend fun execute() {
        userRepository.clearSession()
    }
}
