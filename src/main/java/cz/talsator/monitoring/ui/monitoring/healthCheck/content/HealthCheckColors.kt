package cz.talsator.monitoring.ui.monitoring.healthCheck.content

import androidx.compose.ui.graphics.Color

/**
 * Colours of the health-check sheet, taken from the content palette.
 */
object HealthCheckColors {
    val SURFACE_COLOR get() = ContentColors.surfaceColor
    val TERTIARY_COLOR get() = ContentColors.tertiaryColor
    val DIVIDER_COLOR get() = ContentColors.onSurfaceColor
    val LABEL_COLOR get() = Color.White
    val SWITCH_TRACK_COLOR get() = ContentColors.primaryColor
    val BUTTON_TEXT_COLOR get() = Color.White
    val BUTTON_COLOR get() = ContentColors.surfaceColor
}
