/*
 * Fetches a subject's monitoring history from the network and pages current and previous events
 * separately. load records the subject, resets both page counters and the cache, and fetches page
 * 0 of both lists. Each next-page call fetches one more page of one list and appends its events to
 * the cached ones. It keeps the other list from the cache and advances only its own counter.
 * Next-page calls fail until load has run once.
 */
package monitoring.history

import app.network.MonitoringApi
import cz.talsator.monitoring.network.models.MonitoringHistory
import app.mapper.toMonitoringHistory

internal class MonitoringHistoryRepositoryImpl(
    private val network: MonitoringApi,
) : MonitoringHistoryRepository {

    private var subject: String? = null

    /**
     * Each counter is the index of the last page merged into its list; both start at 0 because
     * load fetches page 0.
     */
    private var currentPage = 0
    private var previousPage = 0

    private var cachedHistory: MonitoringHistory? = null

    override suspend fun load(subjectId: String): Result<MonitoringHistory> {
        subject = subjectId

        currentPage = 0
        previousPage = 0
        cachedHistory = null

        return network
            .getStatusHistory(
                subjectId = subjectId,
                page = 0,
                getCurrentHistory = true,
                getPreviousHistory = true,
            )
            .map { history ->
                history
                    .toMonitoringHistory()
                    .also { result ->
                        cachedHistory = result
                    }
            }
    }

    override suspend fun loadNextPageCurrentHistoryPage(): Result<MonitoringHistory> {
        val subjectId = subject
            ?: return Result.failure(Exception("Subject not set. Need to call load first."))

        return network
            .getStatusHistory(
                subjectId = subjectId,
                page = currentPage + 1,
                getCurrentHistory = true,
                getPreviousHistory = false,
            )
            .map { scs ->
                scs.toMonitoringHistory()
                    .let { history ->
                        val currentEvents = cachedHistory?.currentEvents.orEmpty() + history.currentEvents

                        // Example: cached current events [a, b] plus fetched [c] give [a, b, c].
                        // Previous events come from the cache, not from this page. If the cache is
                        // null, only the fetched page is kept.
                        history.copy(
                            currentEvents = currentEvents,
                            previousEvents = cachedHistory?.previousEvents.orEmpty(),
                        )
                    }
                    .also { history -> cachedHistory = history; currentPage++ }
            }
    }

    override suspend fun loadNextPagePreviousHistoryPage(): Result<MonitoringHistory> {
        val subjectId = subject
            ?: return Result.failure(Exception("Subject not set. Need to call load first."))

        return network
            .getStatusHistory(
                subjectId = subjectId,
                page = previousPage + 1,
                getCurrentHistory = false,
                getPreviousHistory = true,
            )
            .map { sps ->
                sps.toMonitoringHistory()
                    .let { history ->
                        val previousEvents = cachedHistory?.previousEvents.orEmpty() + history.previousEvents

                        history.copy(
                            previousEvents = previousEvents,
                            currentEvents = cachedHistory?.currentEvents.orEmpty(),
                        )
                    }
                    .also { history -> cachedHistory = history; previousPage++ }
            }
    }
}
