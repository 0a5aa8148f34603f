/*
 * Asks for events in the given categories between two date strings, with optional paging;
 * downloadImage defaults to false.
 */
package cz.talsator.monitoring.network.models

data class OverviewRequest(
    val babyId: String,
    val categories: List<String>,
    val startDate: String,
    val endDate: String,
    val pageSize: Int?,
    val pageNumber: Int?,
    val downloadImage: Boolean = false,
)
