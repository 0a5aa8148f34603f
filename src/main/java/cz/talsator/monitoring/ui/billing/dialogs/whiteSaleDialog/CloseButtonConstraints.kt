/*
 * Places the close button in the parent's top-end corner.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.constraintlayout.compose.ConstrainScope

import cz.talsator.monitoring.ui.compose.theme.contentPadding

/**
 * Both offsets use contentPadding, so the button is inset equally from the top and end edges.
 */
internal val CloseButtonConstraints: ConstrainScope.() -> Unit = {
    end.linkTo(parent.end, contentPadding)
    top.linkTo(parent.top, contentPadding)
}
