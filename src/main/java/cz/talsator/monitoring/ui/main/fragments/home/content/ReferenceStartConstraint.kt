/*
 * Constraint block that pins an element to the parent's top-start corner and stretches it toward a
 * reference, ending Spacing.spacing32 before that reference's start edge.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

internal class ReferenceStartConstraint(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = scope.applyConstraints()

    private fun ConstrainScope.applyConstraints() {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(reference.start, margin = Spacing.spacing32)
        // Width fills the gap between the parent start and the reference, so the element shrinks
        // as the reference moves left or grows wider.
        width = Dimension.fillToConstraints
    }
}
