/*
 * Constraint block with the same links as ReferenceBottomConstraint: the element sits
 * Spacing.spacing16 below the reference's bottom and spans the full parent width.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

internal class ReferenceTopConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    /**
     * Implementing the function type lets an instance be passed straight to constrainAs, and the
     * extension resolves top, start and parent against the given scope.
     */
    override fun invoke(scope: ConstrainScope) = scope.applyConstraints()

    private fun ConstrainScope.applyConstraints() {
        top.linkTo(reference.bottom, margin = Spacing.spacing16)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        width = Dimension.fillToConstraints
    }
}
