/*
 * Distinguishes two kinds of plan: a time plan and a scheduler.
 */
package app.timeplan.ui

enum class PlanType {
    TIMEPLAN, SCHEDULER,
}
