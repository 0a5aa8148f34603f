package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import app.theme.Spacing

/**
 * Two zero-offset vertical links to the parent, plus a horizontal link offset by Spacing.large().
 */
internal object SideRowConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        VerticalAnchorable.DefaultImpls.a(scope.k(), scope.j().d(), 0.0f, 0.0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(scope.h(), scope.j().b(), 0.0f, 0.0f, 6, null)
        HorizontalAnchorable.DefaultImpls.a(scope.g(), scope.j().a(), Spacing.large(), 0.0f, 4, null)
    }
}
