/*
 * Places an element a spacing16 gap below reference and stretches it across the parent width,
 * inset by Spacing.spacing16 at both edges.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

/**
 * Umístí prvek pod [reference] na celou šířku rodiče.
 */
internal class ParentFillEndConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.bottom, Spacing.spacing16)
            start.linkTo(parent.start, Spacing.spacing16)
            end.linkTo(parent.end, Spacing.spacing16)
            // Width is the parent width minus the two spacing16 margins. The height is left at
            // content size.
            width = Dimension.fillToConstraints
        }
    }
}
