/*
 * Bundles a tutorial item with an optional Android View or Compose LayoutCoordinates.
 */
package cz.talsator.monitoring.models

import android.view.View
import androidx.compose.ui.layout.LayoutCoordinates

data class TutorialItemWrapper(
    val tutorialItem: TutorialItem,
    val view: View? = null,
    val coordinates: LayoutCoordinates? = null,
)
