/*
 * Holds everything the new-plan screen shows as one immutable value: the subject name, the chosen
 * tab and day, the activities, per-day graph entries and the visibility flags.
 */
package cz.talsator.monitoring.ui.alleTor.newPlan.model

import cz.talsator.monitoring.ui.alleTor.model.DayActivities
import cz.talsator.monitoring.ui.alleTor.model.NewPlanTab
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import java.time.DayOfWeek

/**
 * selected is null when no day-and-number pair is chosen.
 */
data class NewPlanData(
    val subjectName: String,
    val selectedTab: NewPlanTab,
    val selectedDay: DayOfWeek,
    val activities: List<PlanActivity>,
    val graphActivities: Map<DayOfWeek, List<DayActivities>>,
    val selected: Pair<DayOfWeek, Int>?,
    val showPlanOnSwitch: Boolean,
    val showDeleteButton: Boolean,
    val planOn: Boolean
)
