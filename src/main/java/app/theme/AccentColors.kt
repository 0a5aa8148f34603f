/*
 * Accent palette as opaque ARGB Compose colors; AccentGray and AccentSteel share one value, and
 * the private entries are reachable only within this file.
 */
package app.theme

import androidx.compose.ui.graphics.Color

// Accent colors for UI elements.

val AccentTeal = Color(0xFF424450)
val AccentBlue = Color(0xFF5FBE50)
val AccentIndigo = Color(0xFF78777D)
val AccentPink = Color(0xFFF6F6F6)

private val AccentAmber = Color(0xFFD7A185)
val AccentPurple = Color(0xFFC1C6C9)
private val AccentSlate = Color(0xFF47456D)
val AccentGray = Color(0xFF3CB8E5)

val AccentCyan = Color(0xFFE9F1F5)
val AccentNavy = Color(0xFF001933)
val AccentSteel = Color(0xFF3CB8E5)
private val AccentOlive = Color(0xFF21D4C6)
