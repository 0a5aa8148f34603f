/*
 * This single shared instance needs no reference. It pins an element inset from the parent's end
 * edge and centers it vertically within the parent.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.constraintlayout.compose.ConstrainScope
import app.theme.Spacing

internal object ParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constraintScope: ConstrainScope) {
        with(constraintScope) {
            constrainToParent()
        }
    }

    private fun ConstrainScope.constrainToParent() {
        end.linkTo(parent.end, margin = Spacing.spacing24)
        centerVerticallyTo(parent)
    }
}
