/*
 * Holds the editable state of a plan activity: three on/off switches, one time range counted in
 * minutes from midnight, and a set of week days. Each value is a private MutableStateFlow with a
 * read-only StateFlow for the screen to observe, and the setters below are the only writers.
 * setActivity loads an existing PlanActivity into this state. buildPlanActivities turns it back
 * into one PlanActivity for each enabled switch, and every result shares the same range and days.
 */
package cz.talsator.monitoring.ui.alleTor.newActivity

import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import java.time.DayOfWeek
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.joda.time.DateTime
import app.timeplan.ui.PlanActivityType

class NewActivityVM : BaseVM() {

    private val motionDetection = MutableStateFlow(false)
    val motionDetectionFlow = motionDetection.asStateFlow()

    private val activityNotifications = MutableStateFlow(false)
    val activityNotificationsFlow = activityNotifications.asStateFlow()

    private val lightEnabled = MutableStateFlow(false)
    val lightFlow = lightEnabled.asStateFlow()

    /**
     * 1439 is 23 * 60 + 59, so by default the range covers the whole day from 00:00 to 23:59.
     */
    private val timeRange = MutableStateFlow(0f..1439f)
    val timeRangeFlow = timeRange.asStateFlow()

    private val weekDays = MutableStateFlow<List<DayOfWeek>>(emptyList())
    val weekDaysFlow = weekDays.asStateFlow()

    init {
        initDefaultWeekDay()
    }

    private fun initDefaultWeekDay() {
        // Joda numbers days from 1 for Monday to 7 for Sunday, and java.time DayOfWeek.entries
        // runs in that same order from MONDAY. For example, Wednesday gives 3, which maps to
        // entries[2], WEDNESDAY.
        val i = DateTime().dayOfWeek().get()
        weekDays.value = listOf(DayOfWeek.entries[i - 1])
    }

    fun setStartTime(hours: Int, minutes: Int){
        // For example, 9:30 becomes 30 + 540 = 570.
        val newStart = minutes + hours * 60
        // The end stays as it was, so the range can be set without touching its end.
        timeRange.value = newStart.toFloat()..timeRangeFlow.value.endInclusive
    }

    fun setEndTime(hours: Int, minutes: Int){
        val currentStart = timeRangeFlow.value.start.toInt()
        val newEnd = minutes + hours * 60
        //end time needs at least to be after start time
        timeRange.value = (if (newEnd < currentStart) newEnd else currentStart)
            .toFloat()..newEnd.toFloat()
    }

    fun setWeekDayChecked(weekDay: DayOfWeek, checked: Boolean) {
        val mutableWeekDays = weekDays.value.toMutableList()
        // The list keeps the order in which days were ticked, not week order.
        if (checked) mutableWeekDays.add(weekDay) else mutableWeekDays.remove(weekDay)
        // A new list is assigned because changing the old list in place would leave the StateFlow
        // value unchanged and nothing would be emitted.
        weekDays.value = mutableWeekDays.toList()
    }

    fun buildPlanActivities(): List<PlanActivity> = PlanActivityType.entries
        .mapNotNull { type ->
            if (when (type) {
                PlanActivityType.MOTION_DETECTION_RECORDING -> motionDetection.value
                PlanActivityType.ACTIVITY_NOTIFICATIONS -> activityNotifications.value
                PlanActivityType.LIGHT -> lightEnabled.value
            }) {
                // toInt drops the fraction of slider values, and the result is split back into
                // hours and minutes. For example, 570.7 becomes 570, which is 9:30, and 1439
                // becomes 23:59.
                val from = timeRangeFlow.value.start.toInt()
                val to = timeRangeFlow.value.endInclusive.toInt()
                PlanActivity(
                    type = type,
                    days = weekDays.value,
                    fromHours = from / 60,
                    fromMinutes = from % 60,
                    toHours = to / 60,
                    toMinutes = to % 60
                )
            } else null
        }

    fun setActivity(activity: PlanActivity) {
        // Only the loaded activity's own switch ends up on, and the other two are switched off.
        motionDetection.value = activity.type == PlanActivityType.MOTION_DETECTION_RECORDING
        activityNotifications.value = activity.type == PlanActivityType.ACTIVITY_NOTIFICATIONS
        lightEnabled.value = activity.type == PlanActivityType.LIGHT

        val from = activity.fromMinutes + activity.fromHours * 60
        val to = activity.toMinutes + activity.toHours * 60
        timeRange.value = from.toFloat()..to.toFloat()
        weekDays.value = activity.days
    }

    fun setLightEnabled(on: Boolean) {
        lightEnabled.value = on
    }

    fun setMotionDetectionEnabled(on: Boolean) {
        motionDetection.value = on
    }

    fun setActivityNotificationsEnabled(on: Boolean) {
        activityNotifications.value = on
    }

    fun setTimeRange(range: ClosedFloatingPointRange<Float>) {
        // The slider's floats are stored as given, and rounding happens only in
        // buildPlanActivities.
        timeRange.value = range
    }
}
