/*
 * Sends user feedback after replacing its log field with a log string that the app log repository
 * generates.
 */
package app.domain

import cz.talsator.monitoring.core.models.Feedback
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository

class SendFeedbackUseCase(
    private val userRepository: UserRepository,
    private val appLogRepository: AppLogRepository,
) {
    suspend fun execute(input: Feedback): Result<Unit> {
        // If log generation fails, that failure is returned at once and no feedback is sent.
        val logs = appLogRepository.generateAppLogString(input.log)
            .getOrElse { return Result.failure(it) }

        // Email, category, message and image are carried over, and only the log is swapped for the
        // generated string.
        val feedback = Feedback(input.email, input.category, input.message, input.image, logs)
        return userRepository.sendUserFeedback(feedback)
    }
}
