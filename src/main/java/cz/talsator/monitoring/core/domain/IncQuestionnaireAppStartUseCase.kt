/*
 * Delegates to the user repository to increment a questionnaire app-start counter, taking no input
 * and returning nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class IncQuestionnaireAppStartUseCase(
    private val userRepository: UserRepositoryApi,
) : BaseOutputUseCase<Unit> {
    override suspend fun execute() {
        userRepository.incQuestionnaireAppStart()
    }
}
