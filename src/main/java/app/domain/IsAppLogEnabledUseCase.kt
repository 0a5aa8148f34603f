/*
 * Reports app logging as enabled exactly when the app log repository's isProdUrl returns true.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository

class IsAppLogEnabledUseCase(
    private val appLogRepository: AppLogRepository
) {
    suspend fun execute(): Boolean = appLogRepository.isProdUrl()
}
