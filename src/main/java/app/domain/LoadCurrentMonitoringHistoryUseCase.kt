/*
 * Loads monitoring history for one subject, passing the input string to the history repository as
 * subjectId and returning its Result.
 */
package app.domain

import cz.talsator.monitoring.network.models.MonitoringHistory
import monitoring.history.MonitoringHistoryRepository

class LoadCurrentMonitoringHistoryUseCase(
    private val analyticsRepositoryApi: MonitoringHistoryRepository
) {
    suspend fun execute(input: String): Result<MonitoringHistory> {
        return analyticsRepositoryApi.load(subjectId = input)
    }
}
