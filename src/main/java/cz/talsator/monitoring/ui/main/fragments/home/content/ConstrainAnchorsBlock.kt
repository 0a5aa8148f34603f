package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

/**
 * Pass an instance wherever a ConstrainScope lambda is expected; each link uses spacing16, so a
 * margin change must be made on every line.
 */
internal class ConstrainAnchorsBlock(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            // Links the anchors to the reference and the parent, all with the same margin
            l().linkTo(reference.a(), Spacing.spacing16)

            k().linkTo(j().d(), Spacing.spacing16)

            h().linkTo(j().b(), Spacing.spacing16)

            g().linkTo(j().a(), Spacing.spacing16)

            v(Dimension.a.a())

            t(Dimension.a.a())
        }
    }
}
