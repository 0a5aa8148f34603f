/*
 * Central Compose color set for the records UI. Several entries share one accent:
 * colorTextSecondary and colorWarning both use accentTeal, and colorDanger and colorAccent both
 * use accentNavy.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.compose.ui.graphics.Color
import app.theme.AccentColors

object RecordsUiColors {
    val colorTextSecondary = AccentColors.accentTeal
    val colorWhite = Color(0xFF9095B3)
    val colorSuccess = AccentColors.accentSteel
    val colorBorder = Color.Blue
    val colorWarning = AccentColors.accentTeal
    val colorTransparent = Color(color = 0x009095B2)
    val colorOnSurface = Color.Gray
    val colorHighlight = Color(0xFFE9F1F5)
    val iconResource = Color(0xFF3CB8E5)
    val colorDanger = AccentColors.accentNavy
    val colorAccent = AccentColors.accentNavy
    val colorSurface = Color(color = 4287665586)
    /**
     * Unlike the other entries, this one is an Int rather than a Color.
     */
    val colorDivider = 2131232031

}
