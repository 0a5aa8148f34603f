/*
 * Positions the dialog's scrolling header between the close button and the bottom of the parent,
 * spanning the full width.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import cz.talsator.monitoring.ui.compose.theme.itemSpacing

/**
 * Both dimensions use fillToConstraints, so the container takes the full width and its height runs
 * from itemSpacing below the close button down to the parent bottom.
 */
internal fun ScrollContainerConstraints(closeButton: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    top.linkTo(closeButton.bottom, itemSpacing)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    bottom.linkTo(parent.bottom)
    width = Dimension.fillToConstraints
    height = Dimension.fillToConstraints
}
