package notification

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.core.repositories.work.WorkScheduler
import cz.talsator.monitoring.workers.ShowWelcomeNotificationWorker
import java.util.concurrent.TimeUnit
import work.settings.BackoffCriteria
import work.settings.DelayCriteria
import work.settings.OneTimeWorkerSettings

/**
 * Schedules the two welcome notifications ShowWelcomeNotificationWorker shows, 24 and 48 hours
 * later, for a user without a subscription.
 */
class ScheduleWelcomeNotificationsUseCase(
    private val userRepository: UserRepository,
    private val workScheduler: WorkScheduler
) {
    suspend fun execute() {
        if (!userRepository.isFirstLaunch()) return
        schedule("notification_24", 24)
        schedule("notification_48", 48)
    }

    private fun schedule(welcomeType: String, hours: Long) {
        workScheduler.enqueueOneTimeWorker(
            OneTimeWorkRequest.Builder(ShowWelcomeNotificationWorker::class.java),
            OneTimeWorkerSettings(
                welcomeType,
                Constraints.NONE,
                DelayCriteria(hours, TimeUnit.HOURS),
                BackoffCriteria(BackoffPolicy.LINEAR, 30_000, TimeUnit.MILLISECONDS),
                welcomeType
            )
        )
    }
}
