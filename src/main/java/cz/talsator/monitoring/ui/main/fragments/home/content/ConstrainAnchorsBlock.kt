/*
 * Packages a ConstraintLayout constraint block as a reusable function object that pins a
 * composable below the given reference and stretches it to the parent's start, end and bottom
 * edges.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

/**
 * Implements (ConstrainScope) -> Unit, so an instance can be passed directly to constrainAs in
 * place of a lambda.
 */
internal class ConstrainAnchorsBlock(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            // Links the anchors to the reference and the parent, all with the same margin
            top.linkTo(reference.bottom, Spacing.spacing16)

            start.linkTo(parent.start, Spacing.spacing16)

            end.linkTo(parent.end, Spacing.spacing16)

            bottom.linkTo(parent.bottom, Spacing.spacing16)

            width = Dimension.fillToConstraints

            height = Dimension.fillToConstraints
        }
    }
}
