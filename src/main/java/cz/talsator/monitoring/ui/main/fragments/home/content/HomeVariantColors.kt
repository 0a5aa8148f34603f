/*
 * PrimaryColor and SecondaryColor hold the same ARGB value, so both render identically.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.ui.graphics.Color

val PrimaryColor: Color = Color(0xFFE9F1F5)

val SecondaryColor: Color = Color(0xFFE9F1F5)

val AccentColor: Color = Color(0xFF16C35B)

val FallbackColor: Color = Color.White
