package cz.talsator.monitoring.ui.alleTor.content

import androidx.constraintlayout.compose.ConstrainScope
import app.theme.Spacing

object DeleteActivityAnchors {
    fun constrainAnchors(constrainScope: ConstrainScope) {
        with(constrainScope) {
            // The bottom is linked to the parent's bottom, so the element sits 16 spacing units
            // above the parent's bottom edge, inside it.
            bottom.linkTo(parent.bottom, Spacing.spacing16)
            start.linkTo(parent.start, Spacing.spacing16)
        }
    }
}
