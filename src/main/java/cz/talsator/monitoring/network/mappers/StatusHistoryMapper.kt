/*
 * Flattens a status event history response into MonitoringHistory. Overall times are copied, each
 * day's events are mapped in order, and the paging flags come from each day's last marker.
 */
package cz.talsator.monitoring.network.mappers

import cz.talsator.monitoring.network.models.MonitoringHistory
import cz.talsator.monitoring.network.models.MonitoringHistoryEvent
import cz.talsator.monitoring.network.models.StatusEvent
import cz.talsator.monitoring.network.models.StatusEventHistory
import cz.talsator.monitoring.network.models.StatusEventHistoryResponse

internal val StatusEvent.asMonitoringHistoryEvent
  get(): MonitoringHistoryEvent =
    MonitoringHistoryEvent(
        createdAt = createdAt,
        eventName = eventName,
        objectUuid = objectUuid,
    )

/**
 * A null event list yields an empty list rather than failing.
 */
internal val StatusEventHistory.asMonitoringHistoryEvents
  get(): List<MonitoringHistoryEvent> =
    statusEventResponseDto?.map { it.asMonitoringHistoryEvent } ?: emptyList()

/**
 * A day has a next page unless its last flag is exactly true, so a null flag counts as more pages.
 */
internal val StatusEventHistoryResponse.asMonitoringHistory
  get(): MonitoringHistory =
    MonitoringHistory(
        childOverallAwakeTime = childOverallAwakeTime,
        childOverallSleepingTime = childOverallSleepingTime,
        monitoringOverallTime = monitoringOverallTime,
        currentEvents = currentHistory.asMonitoringHistoryEvents,
        previousEvents = previousHistory.asMonitoringHistoryEvents,
        currentCanLoadMore = currentHistory.last != true,
        previousCanLoadMore = previousHistory.last != true,
    )
