/*
 * Places an element directly below a reference and aligned to its start edge. It is passed to
 * constrainAs, so invoke runs inside ConstraintLayout's constraint scope.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

internal class CountConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constraintScope: ConstrainScope) {
        with(constraintScope) {
            constrainCount()
        }
    }

    private fun ConstrainScope.constrainCount() {
        start.linkTo(reference.start)
        // The margin keeps a vertical gap between the reference's bottom and this element's top.
        top.linkTo(reference.bottom, margin = Spacing.spacing4)
    }
}
