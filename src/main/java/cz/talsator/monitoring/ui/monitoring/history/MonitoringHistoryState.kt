/*
 * Models the history screen as one of three states: still loading, loaded with a history and its
 * selected category, or failed with a throwable.
 */
package cz.talsator.monitoring.ui.monitoring.history

import cz.talsator.monitoring.network.models.MonitoringHistory

sealed interface MonitoringHistoryState {

    data object Loading : MonitoringHistoryState

    data class LoadedState(
        val monitoringHistory: MonitoringHistory,
        val category: HistoryCategory
    ) : MonitoringHistoryState {
        override fun toString(): String = "Loaded(monitoringHistory=$monitoringHistory, category=$category)"
    }

    /**
     * Holds only the throwable, so it can be an inline value class.
     */
    @JvmInline
    value class ErrorState(
        val exception: Throwable
    ) : MonitoringHistoryState {
        override fun toString(): String = "Error(exception=$exception)"
    }
}
