/*
 * Stretches an element across the gap from the parent's start to the reference's start,
 * Spacing.small below a horizontal anchor, with Spacing.small at each side.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import app.theme.Spacing

internal class FillBetweenConstraint(
    private val anchor: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(anchor, Spacing.small)
        scope.start.linkTo(scope.parent.start, Spacing.small)
        scope.end.linkTo(reference.start, Spacing.small)
        // fillToConstraints makes the width the span between the two linked edges less both
        // margins, that is parent start to reference.start minus 2 × Spacing.small.
        scope.width = Dimension.fillToConstraints
    }
}
