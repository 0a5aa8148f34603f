/*
 * Clears the stored app log through the repository and returns that call's Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository

class ClearAppLogUseCase(
    private val appLogRepository: AppLogRepository,
) {
    suspend fun execute(): Result<Unit> {
        return appLogRepository.clearAppLog()
    }
}
