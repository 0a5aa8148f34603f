package schedule.activity

import java.time.DayOfWeek

data class ActivityData(
    val motionDetection: Boolean,
    val onNotify: Boolean,
    val lightOnDetection: Boolean,
    val fromHours: Int,
    val fromMinutes: Int,
    val toHours: Int,
    val toMinutes: Int,
    val weekDays: List<DayOfWeek>
)
