/*
 * Defines the UI activity types, each with a label string resource and a display color, and maps
 * them one-to-one to and from the network activity type. Both mappings are exhaustive when
 * expressions, so adding a constant to either enum fails to compile until the matching branch
 * exists.
 */
package cz.talsator.monitoring.ui.alleTor.model

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import cz.gartelix.lois.R
import cz.talsator.monitoring.network.models.TimePlanActivityType

enum class PlanActivityType(@StringRes val textRes: Int, val color: Color) {
    MOTION_DETECTION_RECORDING(R.string.motion_detection_recording, Color(0xFF3CB8E5)),
    ACTIVITY_NOTIFICATIONS(R.string.get_activity_notifications, Color(0xFFE0555A)),
    LIGHT(R.string.turn_on_light, Color(0xFFFEBF00)),
}

fun PlanActivityType.toNetworkType(): TimePlanActivityType = when (this) {
    PlanActivityType.MOTION_DETECTION_RECORDING -> TimePlanActivityType.MOTION_DETECTION_RECORDING
    PlanActivityType.ACTIVITY_NOTIFICATIONS -> TimePlanActivityType.ACTIVITY_NOTIFICATIONS
    PlanActivityType.LIGHT -> TimePlanActivityType.LIGHT
}

/**
 * Inverse of toNetworkType; a round trip in either direction returns the same constant.
 */
fun TimePlanActivityType.fromNetworkType(): PlanActivityType = when (this) {
    TimePlanActivityType.MOTION_DETECTION_RECORDING -> PlanActivityType.MOTION_DETECTION_RECORDING
    TimePlanActivityType.ACTIVITY_NOTIFICATIONS -> PlanActivityType.ACTIVITY_NOTIFICATIONS
    TimePlanActivityType.LIGHT -> PlanActivityType.LIGHT
}
