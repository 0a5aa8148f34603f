/*
 * Pins the icon to the parent's start and centres it vertically by linking its top and bottom to
 * the parent's edges.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainIcon: (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.top.linkTo(constraints.parent.top)
        constraints.bottom.linkTo(constraints.parent.bottom)
        constraints.start.linkTo(constraints.parent.start)
    }
}
