/*
 * Places an element to the right of a reference with a gap, top-aligned with it. constrainAs calls
 * invoke inside ConstraintLayout's scope.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

internal class NameConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constraintScope: ConstrainScope) {
        with(constraintScope) {
            constrainName()
        }
    }

    private fun ConstrainScope.constrainName() {
        // This wider margin separates the text from the reference it follows.
        start.linkTo(reference.end, margin = Spacing.spacing8)
        top.linkTo(reference.top)
    }
}
