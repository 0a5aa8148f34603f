/*
 * Places the debug-menu icon against the parent's end edge; the add-device icon chains to its
 * start.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.VerticalAnchorable
import app.home.model.HomeMainSettings

internal class TrailingConstraint(private val reference: ConstrainedLayoutReference, private val settings: HomeMainSettings) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(scope.parent.end)
        var reference01: ConstrainedLayoutReference? = scope.parent
        if (settings.showToolbarAppLogo) {
            reference01 = null
        }
        // When showToolbarAppLogo is true the parent choice is nulled, so the elvis picks
        // reference and the icon centres vertically on the logo; otherwise it centres on the
        // parent.
        scope.centerVerticallyTo(reference01 ?: reference)
    }
}
