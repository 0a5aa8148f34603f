/*
 * Puts the title spacing8 past the icon's end and spacing6 below the parent's top.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import cz.talsator.monitoring.ui.compose.theme.spacing6
import cz.talsator.monitoring.ui.compose.theme.spacing8

internal class ConstrainTitle(private val subtitle: ConstrainedLayoutReference, private val icon: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.top.linkTo(constraints.parent.top, spacing6)
        // Ties the title's bottom to the subtitle's top, which is half of a mutual link. Without
        // it, the title and subtitle would not stack as a pair.
        constraints.bottom.linkTo(subtitle.top)
        constraints.start.linkTo(icon.end, spacing8)
    }
}
