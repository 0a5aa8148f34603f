/*
 * Bundles the plan-editing screen's callbacks into one value, each defaulting to a no-op, so
 * callers pass only the handlers they need.
 */
package cz.talsator.monitoring.ui.alleTor.newPlan.model

import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import java.time.DayOfWeek
import app.timeplan.ui.PlanType

data class NewPlanActions(
    val navigateUp: () -> Unit = {},
    val selectTab: (PlanType) -> Unit = {},
    val weekDaySelected: (DayOfWeek) -> Unit = {},
    val addNewActivity: () -> Unit = {},
    val activityClicked: (PlanActivity) -> Unit = {},
    val deleteActivityClicked: (PlanActivity) -> Unit = {},
    val select: (DayOfWeek, Int?) -> Unit = { _, _ -> },
    val deletePlan: () -> Unit = {},
    val switchPlan: (Boolean) -> Unit = {}
)
