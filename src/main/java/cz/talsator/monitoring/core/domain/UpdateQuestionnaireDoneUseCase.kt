/*
 * Records through the user repository that the questionnaire is done. It takes no input and
 * returns nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class UpdateQuestionnaireDoneUseCase(private val userRepository: UserRepositoryApi) :
    BaseOutputUseCase<Unit> {
    override suspend fun execute() {
        userRepository.markQuestionnaireDone()
    }
}
