/*
 * Pins the arrow to the parent's end and centres it vertically by linking its top and bottom to
 * the parent's edges.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainArrow : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        constraints.top.linkTo(constraints.parent.top)
        constraints.bottom.linkTo(constraints.parent.bottom)
        constraints.end.linkTo(constraints.parent.end)
    }
}
