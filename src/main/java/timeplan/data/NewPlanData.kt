/*
 * Immutable time-plan view state: subject, selected tab and day, activities, per-day graph data,
 * optional selection and display flags.
 */
package timeplan.data

import app.timeplan.ui.DayActivities
import app.timeplan.ui.PlanType
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity

import java.time.DayOfWeek

data class NewPlanData(
    val subjectName: String,
    val selectedTab: PlanType,
    val selectedDay: DayOfWeek,
    val activities: List<PlanActivity>,
    val graphActivities: Map<DayOfWeek, List<DayActivities>>,
    val selected: Pair<DayOfWeek, Int>?,
    val showPlanOnSwitch: Boolean,
    val showDeleteButton: Boolean,
    val planOn: Boolean
)
