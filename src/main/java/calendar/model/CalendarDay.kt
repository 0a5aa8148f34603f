/*
 * Immutable value pairing a date-time with two display strings and two flags.
 */
package calendar.model

import org.joda.time.DateTime

data class CalendarDay(
    val dateTime: DateTime,
    val dayOfWeekName: String,
    val dayInMonth: String,
    val isClickable: Boolean,
    val hasVideos: Boolean,
)
