/*
 * Constraint block that puts an element Spacing.spacing16 below a given reference and stretches it
 * across the parent, for use with constrainAs in place of a lambda.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

internal class ReferenceBottomConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = scope.applyConstraints()

    private fun ConstrainScope.applyConstraints() {
        top.linkTo(reference.bottom, margin = Spacing.spacing16)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // Width follows the parent start and end links, so the element spans the full parent width
        // whatever its content size.
        width = Dimension.fillToConstraints
    }
}
