/*
 * Loads the next page of monitoring history, choosing between the current history list and the
 * previous one by a flag in the input.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.monitoring.history.MonitoringHistoryRepositoryApi
import cz.talsator.monitoring.network.models.MonitoringHistory

class LoadCurrentMonitoringHistoryNextPageUseCase(
    private val analyticsRepositoryApi: MonitoringHistoryRepositoryApi
) : BaseInputOutputUseCase<LoadCurrentMonitoringHistoryNextPageUseCase.Input, Result<MonitoringHistory>> {

    override suspend fun execute(input: Input): Result<MonitoringHistory> =
        when (input.getCurrentPage) {
            true -> analyticsRepositoryApi.loadNextCurrentPage()
            false -> analyticsRepositoryApi.loadNextPreviousPage()
        }

    data class Input(
        val getCurrentPage: Boolean,
        val getPreviousPage: Boolean,
    )
}
