/*
 * Surface colors; SurfaceTeal and SurfaceSteel hold the same value.
 */
package app.theme

import androidx.compose.ui.graphics.Color

val SurfaceBlue = Color(0xFF5FBE50)
val SurfaceTeal = Color(0xFF3CB8E5)
val SurfaceCyan = Color(0xFFE9F1F5)
val SurfaceSteel = Color(0xFF3CB8E5)
