/*
 * Loads monitoring history for the given string from the history repository and returns its Result
 * unchanged. Later pages come from LoadCurrentMonitoringHistoryNextPageUseCase.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.monitoring.history.MonitoringHistoryRepositoryApi
import cz.talsator.monitoring.network.models.MonitoringHistory

class LoadCurrentMonitoringHistoryUseCase(
    private val analyticsRepositoryApi: MonitoringHistoryRepositoryApi
) : BaseInputOutputUseCase<String, Result<MonitoringHistory>> {

    override suspend fun execute(input: String): Result<MonitoringHistory> =
        analyticsRepositoryApi.loadHistory(input)
}
