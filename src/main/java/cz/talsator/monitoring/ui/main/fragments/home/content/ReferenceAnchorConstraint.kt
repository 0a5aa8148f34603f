/*
 * Places the start-as-camera button Spacing.small below the reference, the logo, centred
 * horizontally and linked to the parent's bottom with Spacing.medium, so it sits between those two
 * edges.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.HorizontalAnchorable
import app.theme.Spacing

internal class ReferenceAnchorConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(reference.bottom, Spacing.small)
        scope.centerHorizontallyTo(scope.parent)
        scope.bottom.linkTo(scope.parent.bottom, Spacing.medium)
    }
}
