/*
 * One page of status events plus its paging metadata, where any field may be null and readers must
 * allow for that.
 */
package cz.talsator.monitoring.network.models

data class StatusEventHistory(
    val first: Boolean?,
    val last: Boolean?,
    val nextHistoryExists: Boolean?,
    val number: Int?,
    val numberOfElements: Int?,
    val size: Int?,
    val sort: Sort?,
    val statusEventResponseDto: List<StatusEvent>?,
    val totalElements: Int?,
    val totalPages: Int?
)
