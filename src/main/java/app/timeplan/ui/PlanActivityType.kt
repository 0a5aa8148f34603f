/*
 * Lists the activity kinds that a plan can hold. Each kind carries a string resource for its label
 * and a colour for drawing it in the UI.
 */
package app.timeplan.ui

import androidx.compose.ui.graphics.Color
import cz.talsator.monitoring.R

enum class PlanActivityType(
    val textResId: Int,
    val color: Color,
) {
    MOTION_DETECTION_RECORDING(
        textResId = R.string.activityMotionDetectionRecording,
        color = Color(0xFF3CB8E5)
    ),
    ACTIVITY_NOTIFICATIONS(
        textResId = R.string.activityActivityNotifications,
        color = Color(0xFFE0555A)
    ),
    LIGHT(
        textResId = R.string.activityLight,
        color = Color(0xFFFEBF00)
    ),
}
