/*
 * Places an element a spacing16 gap below reference and bounds it horizontally by the parent
 * edges, inset by Spacing.spacing16.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

/**
 * Umístí prvek pod [reference], mezi okraje rodiče.
 */
internal class ParentStartAlignConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.bottom, Spacing.spacing16)
            start.linkTo(parent.start, Spacing.spacing16)
            // No width is set, so the element keeps its content width and is centered between the
            // two inset parent edges.
            end.linkTo(parent.end, Spacing.spacing16)
        }
    }
}
