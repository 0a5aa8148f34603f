/*
 * This single shared instance needs no reference. It anchors an element at the parent's top-start
 * corner, using fixed start and top margins.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.constraintlayout.compose.ConstrainScope
import app.theme.Spacing

internal object PhotoConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constraintScope: ConstrainScope) {
        with(constraintScope) {
            constrainPhoto()
        }
    }

    private fun ConstrainScope.constrainPhoto() {
        start.linkTo(parent.start, margin = Spacing.spacing28)
        top.linkTo(parent.top, margin = Spacing.spacing16)
    }
}
