/*
 * Passes a survey and its reason unchanged to the user repository's sendSurvey and returns that
 * call's Result, so failures reach the caller as values.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class SendSurveyUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<SendSurveyUseCase.Input, Result<Unit>> {

    override suspend fun execute(input: Input): Result<Unit> {
        return userRepository.sendSurvey(input.survey, input.reason)
    }

    data class Input(val survey: String, val reason: String)
}
