/*
 * Pairs a from–to time window, split into hours and minutes, with the activities inside it.
 */
package app.timeplan.ui

import androidx.annotation.IntRange

data class DayActivities(
    @IntRange val fromHours: Int,
    @IntRange val fromMinutes: Int,
    @IntRange val toHours: Int,
    @IntRange val toMinutes: Int,
    val activities: List<DayActivityTypeWrapper>,
)
