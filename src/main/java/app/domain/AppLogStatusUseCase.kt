/*
 * Passes the integer stage to the app log repository and returns its Boolean result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository

class AppLogStatusUseCase(
    private val appLogRepository: AppLogRepository
) {
    suspend fun execute(input: Int): Boolean {
        return appLogRepository.updateStage(input)
    }
}
