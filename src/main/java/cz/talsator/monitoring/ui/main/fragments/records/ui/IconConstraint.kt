/*
 * Places an element just to the right of a reference, top-aligned with it. It is passed to
 * constrainAs, so invoke runs inside ConstraintLayout's scope.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

internal class IconConstraint(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constraintScope: ConstrainScope) {
        with(constraintScope) {
            constrainIcon()
        }
    }

    private fun ConstrainScope.constrainIcon() {
        // A small margin keeps the icon beside the reference's trailing edge rather than touching
        // it.
        start.linkTo(reference.end, margin = Spacing.spacing2)
        top.linkTo(reference.top)
    }
}
