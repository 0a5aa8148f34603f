/*
 * Holds the shared color palette for health-check content, taken mostly from theme getters plus
 * two fixed ARGB literals; as top-level vals they are computed once, on first access.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.content

import androidx.compose.ui.graphics.Color
import cz.talsator.monitoring.ui.compose.theme.getThemeColor1
import cz.talsator.monitoring.ui.compose.theme.getThemeColor8
import cz.talsator.monitoring.ui.compose.theme.getThemeColor9
import cz.talsator.monitoring.ui.compose.theme.getThemeColor10

val successColor = getThemeColor10()

val neutralColor = Color(0xFFCCCCCC)

val warningColor = Color(0xFF5CB160)

val infoColor = getThemeColor8()

val errorColor = getThemeColor1()

val whiteColor = Color.White

val disabledColor = getThemeColor9()

/**
 * infoColor, surfaceColor and onSurfaceColor all read the same getter, so they are always equal.
 */
val surfaceColor = getThemeColor8()

val onSurfaceColor = getThemeColor8()
