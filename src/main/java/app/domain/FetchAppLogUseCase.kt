/*
 * Passes the string straight to the app-log repository and returns what showAppLog yields.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository

class FetchAppLogUseCase(
    private val appLogRepository: AppLogRepository
) {
    suspend fun execute(input: String): String {
        return appLogRepository.showAppLog(input)
    }
}
