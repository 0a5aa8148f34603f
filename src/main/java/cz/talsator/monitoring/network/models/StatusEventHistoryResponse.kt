/*
 * Holds overall awake, sleeping and monitoring time totals together with the current and previous
 * status event histories.
 */
package cz.talsator.monitoring.network.models

data class StatusEventHistoryResponse(
    val childOverallAwakeTime: Long,
    val childOverallSleepingTime: Long,
    val monitoringOverallTime: Long,
    val currentHistory: StatusEventHistory,
    val previousHistory: StatusEventHistory
)
