/*
 * Attaches a tutorial item to an optional View or Compose layout coordinates, both defaulting to
 * null.
 */
package app.ui

import android.view.View
import androidx.compose.ui.layout.LayoutCoordinates

data class TutorialItemWrapper(
    val tutorialItem: TutorialItem,
    val view: View? = null,
    val coordinates: LayoutCoordinates? = null,
)
