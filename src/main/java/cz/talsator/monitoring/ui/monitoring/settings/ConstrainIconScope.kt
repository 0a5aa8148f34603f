/*
 * Constraint block pinning a child to the parent's top-end corner at its natural size.
 */
package cz.talsator.monitoring.ui.monitoring.settings

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainIconScope : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(parent.top)
            end.linkTo(parent.end)
        }
    }
}
