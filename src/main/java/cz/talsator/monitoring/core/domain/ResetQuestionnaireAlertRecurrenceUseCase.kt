/*
 * Hands off to the user repository to reset the questionnaire alert recurrence. It returns
 * nothing, not even a Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class ResetQuestionnaireAlertRecurrenceUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Unit> {

    override suspend fun execute() {
        userRepository.resetQuestionnaireAlertRecurrence()
    }
}
