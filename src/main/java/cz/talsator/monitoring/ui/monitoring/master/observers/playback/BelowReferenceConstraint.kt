package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

/** Places current item below a reference item with a margin and centers it horizontally. */
internal class BelowReferenceConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    /**
     * Only the top edge is tied to the reference. The height stays content-sized and nothing holds
     * the bottom edge.
     */
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(reference.bottom, margin = Spacing.spacing8)
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }
}
