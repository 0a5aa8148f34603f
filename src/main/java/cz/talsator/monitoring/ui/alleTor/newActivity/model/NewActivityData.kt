/*
 * Holds the form values for a new time-plan activity and derives whether they can be saved.
 */
package cz.talsator.monitoring.ui.alleTor.newActivity.model

import androidx.annotation.IntRange
import java.time.DayOfWeek

data class NewActivityData(
    val motionDetection: Boolean,
    val notifications: Boolean,
    val light: Boolean,
    @IntRange val fromHours: Int,
    @IntRange val fromMinutes: Int,
    @IntRange val toHours: Int,
    @IntRange val toMinutes: Int,
    val days: List<DayOfWeek>,
) {
    /**
     * Valid needs at least one feature enabled, start and end times that differ, and at least one
     * day, so 8:00–8:00 fails.
     */
    val valid = (motionDetection || notifications || light) &&
        (fromHours != toHours || fromMinutes != toMinutes) && days.isNotEmpty()
}
