/*
 * Holds shared home-screen colors; the two light colors have identical values.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.ui.graphics.Color

object HomeColors {

    val defaultColor = Color.White

    val primaryLight = Color(0xFFE9F1F5)
    val secondaryLight = Color(0xFFE9F1F5)

    val primaryDark = Color(0xFF16C35B)
}
