/*
 * Maps activity types one-to-one between the network enum and the UI enum, pairing each constant
 * with the constant of the same name.
 */
package app.timeplan.ui

import cz.talsator.monitoring.network.models.TimePlanActivityType

/**
 * Converts [TimePlanActivityType] to [PlanActivityType].
 */
fun TimePlanActivityType.toPlanActivityType(): PlanActivityType {
    // The when has no else branch, so adding a network constant breaks compilation until it is
    // mapped here.
    return when (this) {
        TimePlanActivityType.MOTION_DETECTION_RECORDING -> PlanActivityType.MOTION_DETECTION_RECORDING
        TimePlanActivityType.ACTIVITY_NOTIFICATIONS -> PlanActivityType.ACTIVITY_NOTIFICATIONS
        TimePlanActivityType.LIGHT -> PlanActivityType.LIGHT
    }
}

/**
 * Converts [PlanActivityType] to [TimePlanActivityType].
 */
fun PlanActivityType.toTimePlanActivityType(): TimePlanActivityType {
    // This mirrors the mapping above, and both must change together so that round trips lose
    // nothing.
    return when (this) {
        PlanActivityType.MOTION_DETECTION_RECORDING -> TimePlanActivityType.MOTION_DETECTION_RECORDING
        PlanActivityType.ACTIVITY_NOTIFICATIONS -> TimePlanActivityType.ACTIVITY_NOTIFICATIONS
        PlanActivityType.LIGHT -> TimePlanActivityType.LIGHT
    }
}
