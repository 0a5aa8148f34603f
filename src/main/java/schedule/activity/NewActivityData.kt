/*
 * Holds one scheduled activity's feature switches, time window and days.
 */
package schedule.activity

import androidx.annotation.IntRange

import java.time.DayOfWeek

data class NewActivityData constructor(
    val motionDetection: Boolean,
    val notifications: Boolean,
    val light: Boolean,
    @IntRange val fromHours: Int,
    @IntRange val fromMinutes: Int,
    @IntRange val toHours: Int,
    @IntRange val toMinutes: Int,
    val days: List<DayOfWeek>
) {

    /**
     * Active requires a feature enabled, a non-empty window and at least one day; 8:00 to 8:00 is
     * inactive.
     */
    val active = (motionDetection || notifications || light) &&
            (fromHours != toHours || fromMinutes != toMinutes) &&
            days.isNotEmpty()

}
