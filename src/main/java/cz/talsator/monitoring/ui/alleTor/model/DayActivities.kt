/*
 * Holds one time range as separate hour and minute fields, together with its list of activities.
 */
package cz.talsator.monitoring.ui.alleTor.model

import androidx.annotation.IntRange

data class DayActivities(
    @IntRange val fromHours: Int,
    @IntRange val fromMinutes: Int,
    @IntRange val toHours: Int,
    @IntRange val toMinutes: Int,
    val activities: List<DayActivityTypeWrapper>,
)
