/*
 * Holds the shared color palette for health-check content, taken mostly from theme getters plus
 * two fixed ARGB literals; as top-level vals they are computed once, on first access.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.content

import androidx.compose.ui.graphics.Color
import cz.talsator.monitoring.ui.compose.theme.themeColor1
import cz.talsator.monitoring.ui.compose.theme.themeColor8
import cz.talsator.monitoring.ui.compose.theme.themeColor9
import cz.talsator.monitoring.ui.compose.theme.themeColor10

val successColor = themeColor10

val neutralColor = Color(0xFFCCCCCC)

val warningColor = Color(0xFF5CB160)

val infoColor = themeColor8

val errorColor = themeColor1

val whiteColor = Color.White

val disabledColor = themeColor9

/**
 * infoColor, surfaceColor and onSurfaceColor all read the same getter, so they are always equal.
 */
val surfaceColor = themeColor8

val onSurfaceColor = themeColor8
