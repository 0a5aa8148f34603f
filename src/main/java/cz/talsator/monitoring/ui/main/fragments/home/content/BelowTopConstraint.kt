/*
 * Places the app logo Spacing.medium below the parent's top edge and centres it horizontally
 * within the parent.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import app.theme.Spacing

internal object BelowTopConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top, Spacing.medium)
        scope.centerHorizontallyTo(scope.parent)
    }
}
