/*
 * Summarizes monitoring time totals plus current and previous event lists, each paired with a flag
 * saying whether more events can be loaded.
 */
package cz.talsator.monitoring.network.models

data class MonitoringHistory(val childOverallAwakeTime: Long,
                             val childOverallSleepingTime: Long,
                             val monitoringOverallTime: Long,
                             val currentEvents: List<MonitoringHistoryEvent>,
                             val previousEvents: List<MonitoringHistoryEvent>,
                             val currentCanLoadMore: Boolean,
                             val previousCanLoadMore: Boolean)
