package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrains the item vertically between two row items, aligns its start with the parent start and
 * fills its height to constraints.
 */
internal class FillBetweenVerticalConstraints(
    private val above: ConstrainedLayoutReference,
    private val below: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    /**
     * The item spans vertically from above.bottom to below.top without margins. Horizontally it is
     * pinned to the parent start.
     */
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(above.bottom)
        constrainAs.bottom.linkTo(below.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        // The height follows the anchor gap rather than the content.
        constrainAs.height = Dimension.fillToConstraints
    }
}
