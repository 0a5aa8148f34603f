/*
 * Places the description text directly above the footer row.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * With start and end both linked to the parent, the wrapped text is centred horizontally.
 */
internal fun DescriptionConstraints(footerRow: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    bottom.linkTo(footerRow.top)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}
