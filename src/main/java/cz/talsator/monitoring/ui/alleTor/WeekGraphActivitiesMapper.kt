/*
 * Groups plan activities by weekday, then splits each day's timeline into consecutive segments.
 * The segment edges are every distinct start and end time on that day. groupActivitiesByDay
 * collects the per-day lists and hands each one to buildDayActivities. Each segment lists the
 * activities that cover all of it.
 */
package cz.talsator.monitoring.ui.alleTor

import app.timeplan.ui.DayActivities
import app.timeplan.ui.DayActivityTypeWrapper
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import java.time.DayOfWeek

// Path: cz/talsator/monitoring/ui/alleTor/WeekGraphActivitiesMapper.kt

fun groupActivitiesByDay(planActivities: List<PlanActivity>): Map<DayOfWeek, List<DayActivities>> {
    // An activity is added once under each of its days. A weekday with no activity gets no key in
    // the result map.
    val activitiesByDay = mutableMapOf<DayOfWeek, MutableList<PlanActivity>>()
    for (planActivity in planActivities) {
        for (day in planActivity.days) {
            activitiesByDay.getOrPut(day) { mutableListOf() }.add(planActivity)
        }
    }
    return activitiesByDay.mapValues { (_, activities) -> buildDayActivities(activities) }

}

fun buildDayActivities(activities: List<PlanActivity>): List<DayActivities> {
    if (activities.isEmpty()) return emptyList()

    // Because this is a set, shared edges collapse. Two activities both starting at 08:00 add only
    // one 08:00 edge.
    val timeStarts = mutableSetOf<Pair<Int, Int>>()
    for (activity in activities) {
        timeStarts.add(
            Pair(
                activity.fromHours,
                activity.fromMinutes
            )
        )
        timeStarts.add(Pair(activity.toHours, activity.toMinutes))
    }

    val sortedTimeStarts = timeStarts.sortedWith(compareBy({ it.first }, { it.second }))

    val result = mutableListOf<DayActivities>()

    // n edges give n-1 segments. For A 08:00-10:00 and B 09:00-11:00 the edges are 08:00, 09:00,
    // 10:00 and 11:00, giving 08-09 [A], 09-10 [A, B] and 10-11 [B]. A gap between activities
    // still becomes a segment, with an empty list.
    for (i in 0 until sortedTimeStarts.size - 1) {
        val (startH, startM) = sortedTimeStarts[i]
        val (endH, endM) = sortedTimeStarts[i + 1]

        val activitiesInSegment =
            activities.filter { activity ->
                val aStart = activity.fromHours * 60 + activity.fromMinutes
                val aEnd = activity.toHours * 60 + activity.toMinutes
                val segStart = startH * 60 + startM
                val segEnd = endH * 60 + endM
                // Keeps activities that overlap the segment at all. Touching ends do not count as
                // overlap.
                !(segStart >= aEnd || segEnd <= aStart)
            }.filter { activity ->
                val ALStart = activity.fromHours * 60 + activity.fromMinutes
                val ALEnd = activity.toHours * 60 + activity.toMinutes
                val segStart = startH * 60 + startM
                val segEnd = endH * 60 + endM
                // Of those, keeps only activities that span the whole segment.
                segStart >= ALStart && segEnd <= ALEnd
            }

        result.add(
            DayActivities(
                fromHours = startH,
                fromMinutes = startM,
                toHours = endH,
                toMinutes = endM,
                activities = activitiesInSegment.map { DayActivityTypeWrapper(it.hashCode(), it.type) },
            )
        )
    }

    return result
}
