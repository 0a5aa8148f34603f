/*
 * Increments the questionnaire cancelled counter through the user repository; the use case has no
 * input and yields only Unit.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class IncQuestionnaireCancelledCountUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Unit> {
    override suspend fun execute() {
        userRepository.incQuestionnaireCancelledCount()
    }
}
