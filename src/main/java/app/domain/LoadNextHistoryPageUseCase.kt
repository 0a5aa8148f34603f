/*
 * Loads the next page of either the current or the previous monitoring history, chosen by a flag
 * in PageInput, and returns the repository's Result.
 */
package app.domain

import cz.talsator.monitoring.network.models.MonitoringHistory
import monitoring.history.MonitoringHistoryRepository

class LoadNextHistoryPageUseCase(
    private val analyticsRepositoryApi: MonitoringHistoryRepository
) {
    data class PageInput(val getCurrentPage: Boolean, val getPreviousPage: Boolean)

    suspend fun execute(input: PageInput): Result<MonitoringHistory> {
        /**
         * When getCurrentPage is true, the current history's next page is loaded. When it is
         * false, the previous history's next page is loaded.
         */
        return if (input.getCurrentPage) {
            analyticsRepositoryApi.loadNextPageCurrentHistoryPage()
        } else {
            analyticsRepositoryApi.loadNextPagePreviousHistoryPage()
        }
    }
}
