package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Places the current item below the first reference and above the second one, centers it
 * horizontally in the parent and fills its height to constraints.
 */
internal class FillBetweenConstraints(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    /**
     * Both vertical anchors point at other references. The item therefore spans exactly the gap
     * between them, with no margins.
     */
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(first.bottom)
        constrainAs.bottom.linkTo(second.top)
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        // With fillToConstraints the height comes from the anchor gap, not from the content. The
        // gap runs from first.bottom to second.top.
        constrainAs.height = Dimension.fillToConstraints
    }
}
