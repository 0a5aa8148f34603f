/*
 * Forwards a survey text and reason to the user repository's exit-survey submission and returns
 * its result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class SendUserSurveyUseCase(
    private val userRepository: UserRepository,
) {
    data class Input(
        val survey: String,
        val reason: String,
    )

    suspend fun execute(input: Input): Result<Unit> =
        userRepository.submitExitSurvey(
            survey = input.survey,
            reason = input.reason,
        )
}
