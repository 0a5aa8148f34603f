/*
 * Groups the callbacks fired by the new-activity UI; each defaults to a no-op lambda, so a caller
 * can pass only the handlers it needs.
 */
package cz.talsator.monitoring.ui.alleTor.newActivity.model

import java.time.DayOfWeek

data class NewActivityActions(
    val navigateUp: () -> Unit = {},
    val motionDetectionChecked: (Boolean) -> Unit = {},
    val notificationsChecked: (Boolean) -> Unit = {},
    val lightChecked: (Boolean) -> Unit = {},
    val rangeUpdated: (ClosedFloatingPointRange<Float>) -> Unit = {},
    val weekDayChecked: (DayOfWeek, Boolean) -> Unit = { _, _ -> },
    val saveClicked: () -> Unit = {},
    val timeFromClicked: () -> Unit = {},
    val timeToClicked: () -> Unit = {},
)
