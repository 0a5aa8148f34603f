/*
 * Holds the fixed colour set for this settings screen and exposes each colour through a getter
 * used by the content composables. Several roles resolve to Color.Unspecified. cardBackgroundColor
 * and warningColor both take getThemeColor8, so changing that theme colour changes both.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.ui.graphics.Color
import cz.talsator.monitoring.ui.compose.theme.themeColor8
import cz.talsator.monitoring.ui.compose.theme.themeColor9

private val onSurfaceColor: Color = Color.Unspecified
private val accentColor: Color = Color(0xFF001933)
private val surfaceVariantColor: Color = Color.Unspecified
private val cardBackgroundColor: Color = themeColor8
private val warningColor: Color = themeColor8
private val unspecifiedColor: Color = Color(0xFF26272E)
private val placeholderColor: Color = themeColor9
private val disabledColor: Color = Color.Unspecified
fun getOnSurfaceColor() = onSurfaceColor
fun getAccentColor() = accentColor
fun getCardBackgroundColor() = cardBackgroundColor
fun getWarningColor() = warningColor
fun getUnspecifiedColor() = unspecifiedColor
fun getPlaceholderColor() = placeholderColor
fun getDisabledColor() = disabledColor
