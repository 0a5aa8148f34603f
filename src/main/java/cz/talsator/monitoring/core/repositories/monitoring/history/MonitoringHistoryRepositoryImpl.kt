/*
 * Holds paging state for one subject at a time. loadHistory resets the state and fetches the first
 * page. The two next-page calls each fetch the following page of one event list and append it to
 * the accumulated history. Each call returns that merged history.
 */
package cz.talsator.monitoring.core.repositories.monitoring.history

import cz.talsator.monitoring.network.NetworkApi
import app.mapper.toMonitoringHistory
import cz.talsator.monitoring.network.models.MonitoringHistory

class MonitoringHistoryRepositoryImpl(
    private val network: NetworkApi,
): MonitoringHistoryRepositoryApi {

    /**
     * Both next-page calls need this set, so they fail without a network call until loadHistory
     * has run.
     */
    private var subjectId: String? = null

    /**
     * Each index is the last page already merged into its list, and it advances independently of
     * the other.
     */
    private var currentPageIndex = 0
    private var previousPageIndex = 0
    private var history: MonitoringHistory? = null

    override suspend fun loadHistory(subjectId: String): Result<MonitoringHistory> {
        this.subjectId = subjectId
        // Switching subject discards all earlier pages and indexes, so events from different
        // subjects are never merged.
        currentPageIndex = 0
        previousPageIndex = 0
        history = null

        return network.getStatusEventHistory(subjectId, 0, true, true).map {
            history = it.toMonitoringHistory()
            history!!
        }
    }

    override suspend fun loadNextCurrentPage(): Result<MonitoringHistory> {
        val subjectId = subjectId ?: return Result.failure(Exception("Subject not set. Need to call load first."))

        // After loadHistory, the first call requests page 1 and then sets the index to 1. The next
        // call requests page 2. A failed request leaves the index unchanged, so the same page is
        // retried.
        return network.getStatusEventHistory(subjectId, currentPageIndex + 1, true, false).map {
            val mappedModel = it.toMonitoringHistory()

            // Every field other than the two event lists comes from the newest page. Previous
            // events are kept as accumulated.
            history = mappedModel.copy(
                currentEvents = (history?.currentEvents ?: emptyList()) + mappedModel.currentEvents,
                previousEvents = history?.previousEvents ?: emptyList()
            )
            currentPageIndex += 1
            history!!
        }
    }

    override suspend fun loadNextPreviousPage(): Result<MonitoringHistory> {
        val subjectId = subjectId ?: return Result.failure(Exception("Subject not set. Need to call load first."))

        return network.getStatusEventHistory(subjectId, previousPageIndex + 1, false, true).map {
            val mappedModel = it.toMonitoringHistory()
            // This mirrors loadNextCurrentPage: only the previous events grow, and current events
            // are kept unchanged.
            history = mappedModel.copy(
                currentEvents = history?.currentEvents ?: emptyList(),
                previousEvents = (history?.previousEvents ?: emptyList()) + mappedModel.previousEvents
            )
            previousPageIndex += 1
            history!!
        }
    }
}
