/*
 * Defines flavor-specific colors, several of them repeating palette values or plain white.
 */
package cz.talsator.monitoring.ui.compose.theme

import androidx.compose.ui.graphics.Color

private val flavorColor1 = Color(0xFF5FBE50)

private val flavorColor2 = Color(0xFF3CB8E5)

val flavorColor3 = Color(0xFFE9F1F5)

val flavorColor4 = Color(0xFF3CB8E5)

/**
 * Aliases themeColor1 rather than declaring its own value.
 */
val flavorColor5 = themeColor1

val flavorColor6 = Color.White

val flavorColor7 = Color(0xFF333333)

val flavorColor8 = Color.White
