/*
 * Positions an element below a reference so it spans from the reference's end to the parent's end.
 * It is passed to constrainAs, so invoke runs in ConstraintLayout's scope.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

internal class DividerConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constraintScope: ConstrainScope) {
        with(constraintScope) {
            constrainDivider()
        }
    }

    private fun ConstrainScope.constrainDivider() {
        start.linkTo(reference.end)
        top.linkTo(reference.bottom, margin = Spacing.spacing12)
        // Linking both horizontal edges makes the element stretch across the gap between the
        // reference and the parent.
        end.linkTo(parent.end)
    }
}
