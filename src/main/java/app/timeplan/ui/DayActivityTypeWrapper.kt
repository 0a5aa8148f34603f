/*
 * Pairs a PlanActivityType with an Int id, and data-class equality compares both.
 */
package app.timeplan.ui

data class DayActivityTypeWrapper(
    val id: Int,
    val planActivityType: PlanActivityType,
)
