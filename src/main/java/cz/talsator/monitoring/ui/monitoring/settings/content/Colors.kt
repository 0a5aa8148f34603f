/*
 * Defines the fixed colours of the monitor settings screen, mixing app accent palette entries with
 * literal ARGB values.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.ui.graphics.Color
import app.theme.AccentColors

internal object Colors {
    val white = Color.White
    val onPrimaryColor = Color(0xFF001933)
    private val surfaceWhite = Color.White
    val backgroundColor = AccentColors.accentGray
    val iconTint = AccentColors.accentGray
    val primaryColor = AccentColors.accentGray
    val bottomSheetBackground = Color(0xFF26272E)
    /**
     * Used by cardBackground as the fill behind each settings card.
     */
    val disabledColor = AccentColors.accentCyan
}
