/*
 * Forwards a survey text and reason to the user repository's cancel-survey submission and returns
 * its result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class SendSurveyUseCase(
    private val userRepository: UserRepository,
) {
    data class Input(
        val survey: String,
        val reason: String,
    )

    suspend fun execute(input: Input): Result<Unit> =
        userRepository.submitCancelSurvey(
            survey = input.survey,
            reason = input.reason,
        )
}
