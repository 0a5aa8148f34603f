/*
 * Declares loading of a subject's monitoring history: a first load, then further pages of current
 * or previous events.
 */
package monitoring.history

import cz.talsator.monitoring.network.models.MonitoringHistory

interface MonitoringHistoryRepository {
    suspend fun load(subjectId: String): Result<MonitoringHistory>
    suspend fun loadNextPageCurrentHistoryPage(): Result<MonitoringHistory>
    suspend fun loadNextPagePreviousHistoryPage(): Result<MonitoringHistory>
}
