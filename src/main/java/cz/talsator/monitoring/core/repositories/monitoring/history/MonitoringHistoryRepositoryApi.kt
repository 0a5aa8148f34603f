/*
 * Loads a subject's event history and extends it page by page. loadHistory must come before either
 * next-page call.
 */
package cz.talsator.monitoring.core.repositories.monitoring.history

import cz.talsator.monitoring.network.models.MonitoringHistory

interface MonitoringHistoryRepositoryApi {

    suspend fun loadHistory(subjectId: String): Result<MonitoringHistory>
    suspend fun loadNextCurrentPage(): Result<MonitoringHistory>
    suspend fun loadNextPreviousPage(): Result<MonitoringHistory>
}
