/*
 * Pairs a plan activity type with an integer id; data-class equality compares both fields.
 */
package cz.talsator.monitoring.ui.alleTor.model

data class DayActivityTypeWrapper(
    val id: Int,
    val planActivityType: PlanActivityType,
)
