/*
 * Centres an element horizontally between the parent's edges without margins and keeps its bottom
 * Spacing.large above the parent's bottom; with no top link it stays at the bottom.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import app.theme.Spacing

internal object SideRowConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.bottom.linkTo(scope.parent.bottom, Spacing.large)
    }
}
