/*
 * Removes the questionnaire recurrence through the user repository and returns nothing.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class ResetQuestionnaireAlertRecurrenceUseCase(private val userRepository: UserRepository) {
    suspend fun execute() {
        userRepository.removeQuestionnaireRecurrence()
    }
}
