/*
 * Constraint block for the quality selector row: placed spacing8 below the parent's top and
 * spanning from start to end.
 */
package cz.talsator.monitoring.ui.monitoring.settings

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

internal object ConstrainBoxScope : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(parent.top, margin = Spacing.spacing8)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // fillToConstraints makes the width follow the start and end links.
            width = Dimension.fillToConstraints
        }
    }
}
