/*
 * Declares the app palette as fixed ARGB color constants named by number. Colors 5 and 12 are
 * private to this file.
 */
package cz.talsator.monitoring.ui.compose.theme

import androidx.compose.ui.graphics.Color

val themeColor1 = Color(0xFF424450)

val themeColor2 = Color(0xFF5FBE50)

val themeColor3 = Color(0xFF78777D)

val themeColor4 = Color(0xFFF6F6F6)

private val themeColor5 = Color(0xFFD7A185)

val themeColor6 = Color(0xFFC1C6C9)

val themeColor7 = Color(0xFF47456D)

/**
 * Holds the same value as themeColor11 and is the white sale dialog's surfaceColor.
 */
val themeColor8 = Color(0xFF3CB8E5)

val themeColor9 = Color(0xFFE9F1F5)

val themeColor10 = Color(0xFF001933)

val themeColor11 = Color(0xFF3CB8E5)

private val themeColor12 = Color(0xFF21D4C6)
