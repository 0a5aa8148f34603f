/*
 * Places the add-device icon so its end links to the start of reference, the debug-menu icon, when
 * that menu is shown, and otherwise to the parent's end.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.VerticalAnchorable
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainData
import app.home.model.HomeMainSettings

internal class EndChainConstraint(
    private val data: HomeMainData,
    private val reference: ConstrainedLayoutReference,
    private val reference1: ConstrainedLayoutReference, private val settings: HomeMainSettings
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        if (settings.showDebugMenu) {
            scope.end.linkTo(reference.start)
        } else {
            scope.end.linkTo(scope.parent.end)
        }
        var reference01: ConstrainedLayoutReference? = scope.parent
        if (settings.showToolbarAppLogo) {
            reference01 = null
        }
        // With showToolbarAppLogo true the null falls back to reference1, the logo, so the icon
        // centres vertically on it; otherwise it centres on the parent.
        scope.centerVerticallyTo(reference01 ?: reference1)
    }
}
