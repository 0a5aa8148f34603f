/*
 * Puts the subtitle directly under the title, spacing8 past the icon's end and spacing6 above the
 * parent's bottom.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import cz.talsator.monitoring.ui.compose.theme.spacing6
import cz.talsator.monitoring.ui.compose.theme.spacing8

internal class ConstrainSubtitle(private val title: ConstrainedLayoutReference, private val icon: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        // Links back to the title's bottom. With ConstrainTitle, this closes the vertical pairing
        // between the parent's top and bottom.
        constraints.top.linkTo(title.bottom)
        constraints.bottom.linkTo(constraints.parent.bottom, spacing6)
        constraints.start.linkTo(icon.end, spacing8)
    }
}
