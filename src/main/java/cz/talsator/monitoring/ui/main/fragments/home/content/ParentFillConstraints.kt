/*
 * Places an element above reference and stretches it across the parent width, inset by
 * Spacing.spacing16 on every side.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

/**
 * Umístí prvek nad [reference] na celou šířku rodiče.
 */
internal class ParentFillConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Only the bottom is linked, so the element extends upward from spacing16 above
            // reference.top by its own content height.
            bottom.linkTo(reference.top, Spacing.spacing16)
            start.linkTo(parent.start, Spacing.spacing16)
            end.linkTo(parent.end, Spacing.spacing16)
            // Width is the parent width minus both spacing16 margins.
            width = Dimension.fillToConstraints
        }
    }
}
