/*
 * Places an element below a horizontal anchor and spans it from reference's end to
 * secondReference's end. Every side is inset by Spacing.spacing8.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

/**
 * Umístí prvek pod [anchor], mezi konec [reference] a konec [secondReference].
 */
internal class HeaderRowConstraints(
    private val anchor: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val reference: ConstrainedLayoutReference,
    private val secondReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // anchor is a HorizontalAnchor rather than a layout reference, so any horizontal edge
            // or anchor can be passed as the top line.
            top.linkTo(anchor, Spacing.spacing8)
            start.linkTo(reference.end, Spacing.spacing8)
            // The right edge follows secondReference's end, not the parent's end, so the element
            // stops spacing8 short of that element's right side.
            end.linkTo(secondReference.end, Spacing.spacing8)
            // Width is the span from reference.end to secondReference.end minus the two spacing8
            // margins.
            width = Dimension.fillToConstraints
        }
    }
}
