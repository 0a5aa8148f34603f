/*
 * Submits user feedback in two steps: the attached log is uploaded first, and the name the upload
 * returns replaces the log in a new Feedback sent to the user repository, whose Result is returned
 * as is.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.Feedback
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class SendFeedbackUseCase(
    private val userRepository: UserRepositoryApi,
    private val appLogRepository: AppLogRepositoryApi
) : BaseInputOutputUseCase<Feedback, Result<Unit>> {

    override suspend fun execute(input: Feedback): Result<Unit> {
        // An upload failure returns at once, so feedback is never submitted without a log name.
        val logFileName = appLogRepository.uploadLog(input.log).getOrElse {
            return Result.failure(it)
        }
        // The other fields are copied unchanged; only log is swapped for the uploaded name.
        return userRepository.submitFeedback(
            Feedback(
                email = input.email,
                category = input.category,
                message = input.message,
                image = input.image,
                log = logFileName
            )
        )
    }
}
