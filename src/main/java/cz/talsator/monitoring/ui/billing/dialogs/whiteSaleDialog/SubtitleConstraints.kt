/*
 * Holds the CTA block's constraints, which anchor it above the description and inset it
 * horizontally.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import cz.talsator.monitoring.ui.compose.theme.contentPadding
import cz.talsator.monitoring.ui.compose.theme.itemSpacing

/**
 * Only the bottom edge is constrained vertically, so the block sits itemSpacing above the
 * description. Its width fills the space between two contentPadding insets.
 */
internal fun CtaButtonConstraints(description: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    bottom.linkTo(description.top, itemSpacing)
    start.linkTo(parent.start, contentPadding)
    end.linkTo(parent.end, contentPadding)
    width = Dimension.fillToConstraints
}
