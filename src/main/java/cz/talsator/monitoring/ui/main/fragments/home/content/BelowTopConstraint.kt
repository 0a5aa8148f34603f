package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import app.theme.Spacing

internal object BelowTopConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // Links to the same horizontal anchor TopRowConstraint uses, but offset by
        // Spacing.medium() instead of 0.
        HorizontalAnchorable.DefaultImpls.a(scope.l(), scope.j().e(),
                Spacing.medium(), 0.0f, 4, null)
        ConstrainScope.c(scope, scope.j(), 0.0f, 2, null)
    }
}
