/*
 * Pins an element to the parent's bottom-end corner, keeping it to the right of reference. All
 * links use Spacing.spacing16 margins.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

/**
 * Umístí prvek do pravého dolního rohu rodiče, za konec [reference].
 */
internal class ParentEndAlignConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(parent.bottom, Spacing.spacing16)
            end.linkTo(parent.end, Spacing.spacing16)
            // With no width set, the start link only bounds the element's left side. When the
            // element is narrower than the span, the start and end links together center it in the
            // space between reference.end and parent.end.
            start.linkTo(reference.end, Spacing.spacing16)
        }
    }
}
