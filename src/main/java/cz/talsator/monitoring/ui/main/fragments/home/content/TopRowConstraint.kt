package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable

/**
 * Header placement: one horizontal and one vertical link to the parent anchors, both with zero
 * offset.
 */
internal object TopRowConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        HorizontalAnchorable.DefaultImpls.a(scope.l(), scope.j().e(), 0.0f, 0.0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(scope.k(), scope.j().d(), 0.0f, 0.0f, 6, null)
    }
}
