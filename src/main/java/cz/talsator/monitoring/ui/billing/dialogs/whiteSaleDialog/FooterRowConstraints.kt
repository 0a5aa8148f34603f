/*
 * Anchors the legal footer to the parent's bottom edge.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Linking both sides to the parent centres the row horizontally.
 */
internal val FooterRowConstraints: ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    bottom.linkTo(parent.bottom)
}
