/*
 * Enumerates the two tabs, TIMEPLAN and SCHEDULER, offered for a new plan.
 */
package cz.talsator.monitoring.ui.alleTor.model

enum class NewPlanTab {
    TIMEPLAN,
    SCHEDULER,
}
