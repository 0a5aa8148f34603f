/*
 * Forwards the flag to the app-log repository's setProdUrl and returns its Boolean result.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository

class SetTestUrlUseCase(
    private val appLogRepository: AppLogRepository
) {
    suspend fun execute(input: Boolean): Boolean {
        return appLogRepository.setProdUrl(input)
    }
}
