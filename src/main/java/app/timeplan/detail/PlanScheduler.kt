/*
 * Splits plan activities into per-day rows of consecutive time slots. groupByDay puts each
 * activity under every day it lists, then calls buildTimeSlots once per day. buildTimeSlots cuts
 * the day at every activity start and end, and lists for each slot the activities that cover it
 * whole.
 */
package app.timeplan.detail

import app.timeplan.ui.DayActivities
import app.timeplan.ui.DayActivityTypeWrapper
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import java.time.DayOfWeek

object PlanScheduler {

    /**
     * Groups plan activities by day and builds time slot rows.
     * Returns a map of DayOfWeek to list of DayActivities rows.
     */
    fun groupByDay(planActivities: List<PlanActivity>): Map<DayOfWeek, List<DayActivities>> {
        val activitiesByDay = mutableMapOf<DayOfWeek, MutableList<PlanActivity>>()

        for (activity in planActivities) {
            val days = activity.days
            for (day in days) {
                // An activity listing several days is added to each of those days' lists. A day
                // with no activities gets no map entry.
                activitiesByDay.getOrPut(day) { mutableListOf() }.add(activity)
            }
        }

        val result = mutableMapOf<DayOfWeek, List<DayActivities>>()
        for ((day, activities) in activitiesByDay) {
            result[day] = buildTimeSlots(activities)
        }
        return result
    }

    fun buildTimeSlots(activities: List<PlanActivity>): List<DayActivities> {
        if (activities.isEmpty()) return emptyList()

        // Collect all boundary times (section starts and ends)
        val boundaries = mutableSetOf<Pair<Int, Int>>() // (hours, minutes)
        for (activity in activities) {
            boundaries.add(Pair(activity.fromHours, activity.fromMinutes))
            boundaries.add(Pair(activity.toHours, activity.toMinutes))
        }

        // Sorting by hour, then by minute, puts the boundaries in time order, and the set drops
        // repeated times. For example, 8:00-10:00 and 9:00-10:00 give 8:00, 9:00 and 10:00.
        val sorted = boundaries.sortedWith(compareBy({ it.first }, { it.second }))

        val rows = mutableListOf<DayActivities>()
        // Each adjacent pair of boundaries forms one slot, so n distinct boundaries give n-1 rows.
        // A gap that no activity covers still gets a row, with an empty list.
        for (i in 0 until sorted.size - 1) {
            val slotFromH = sorted[i].first
            val slotFromM = sorted[i].second
            val slotToH = sorted[i + 1].first
            val slotToM = sorted[i + 1].second

            // Find activities overlapping this time slot
            val overlapping = activities.filter { activity ->
                val actStart = activity.fromHours * 60 + activity.fromMinutes
                val actEnd = activity.toHours * 60 + activity.toMinutes
                val slotStart = slotFromH * 60 + slotFromM
                val slotEnd = slotToH * 60 + slotToM
                slotStart < actEnd && slotEnd > actStart
            }

            // Filter to only activities that fully contain this slot
            val containing = overlapping.filter { activity ->
                val actStart = activity.fromHours * 60 + activity.fromMinutes
                val actEnd = activity.toHours * 60 + activity.toMinutes
                val slotStart = slotFromH * 60 + slotFromM
                val slotEnd = slotToH * 60 + slotToM
                // A slot counts for an activity only if the slot lies inside it. With 8:00-10:00
                // and 9:00-10:00, the 9:00-10:00 slot lists both activities and the 8:00-9:00 slot
                // lists only the first.
                slotStart >= actStart && slotEnd <= actEnd
            }

            rows.add(
                DayActivities(
                    fromHours = slotFromH,
                    fromMinutes = slotFromM,
                    toHours = slotToH,
                    toMinutes = slotToM,
                    activities = containing.map {
                        // The id is the activity's hashCode, so one activity carries the same id
                        // in every slot it spans.
                        DayActivityTypeWrapper(planActivityType = it.type, id = it.hashCode())
                    }
                )
            )
        }

        return rows
    }
}
