package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.HorizontalAnchorable
import app.theme.Spacing

/**
 * Positions the node relative to the passed reference. In the main content that is
 * statusReference, so the button follows the status row.
 */
internal class ReferenceAnchorConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {

    override fun invoke(scope: ConstrainScope) {
        // The gap to the reference is Spacing.small(), while the later link to the parent uses
        // Spacing.medium().
        HorizontalAnchorable.DefaultImpls.a(scope.l(), reference.a(),
            Spacing.small(), 0.0f, 4, null)
        ConstrainScope.c(scope, scope.j(), 0.0f, 2, null)
        HorizontalAnchorable.DefaultImpls.a(scope.g(), scope.j().a(),
            Spacing.medium(), 0.0f, 4, null)
    }
}
