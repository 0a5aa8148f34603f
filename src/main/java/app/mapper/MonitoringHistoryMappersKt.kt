/*
 * Builds MonitoringHistory from a status history response. It copies the three overall time totals
 * unchanged and flattens the current and previous history pages into event lists.
 */
package app.mapper

import cz.talsator.monitoring.network.models.MonitoringHistory
import cz.talsator.monitoring.network.models.MonitoringHistoryEvent
import cz.talsator.monitoring.network.models.StatusEvent
import cz.talsator.monitoring.network.models.StatusEventHistory
import cz.talsator.monitoring.network.models.StatusEventHistoryResponse

fun StatusEvent.toMonitoringHistoryEvent() = MonitoringHistoryEvent(
  createdAt = createdAt,
  eventName = eventName,
  objectUuid = objectUuid
)

/**
 * A null statusEventResponseDto yields an empty list rather than an error.
 */
fun StatusEventHistory.toMonitoringHistoryEvents() =
  statusEventResponseDto?.map(StatusEvent::toMonitoringHistoryEvent) ?: emptyList()

/**
 * A page counts as able to load more unless its last flag is exactly true. For example, last =
 * null or false gives currentCanLoadMore = true, and last = true gives false.
 */
fun StatusEventHistoryResponse.toMonitoringHistory() = MonitoringHistory(
  childOverallAwakeTime = childOverallAwakeTime,
  childOverallSleepingTime = childOverallSleepingTime,
  monitoringOverallTime = monitoringOverallTime,
  currentEvents = currentHistory.toMonitoringHistoryEvents(),
  previousEvents = previousHistory.toMonitoringHistoryEvents(),
  currentCanLoadMore = currentHistory.last != true,
  previousCanLoadMore = previousHistory.last != true,
)
