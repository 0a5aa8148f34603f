package notification

import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.core.repositories.work.WorkScheduler

/**
 * Held by SplashActivityVM for the welcome/checkout reminders (ShowWelcomeNotificationWorker).
 */
class ScheduleWelcomeNotificationsUseCase(
    private val userRepository: UserRepository,
    private val workScheduler: WorkScheduler
)
