package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

/**
 * Umístí prvek k hornímu okraji rodiče, mezi konec [reference] a konec rodiče.
 */
internal class ParentChainConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Only the top edge gets a margin. The content-width element is centred exactly in the
            // gap from reference.end to the parent's end.
            top.linkTo(parent.top, Spacing.spacing16)
            start.linkTo(reference.end)
            end.linkTo(parent.end)
        }
    }
}
