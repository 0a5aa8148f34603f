/*
 * Places an element beside secondReference, matching reference's vertical extent. It runs from
 * secondReference's end toward the parent's end with Spacing margins.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

/**
 * Umístí prvek na výšku [reference], mezi konec [secondReference] a konec rodiče.
 */
internal class SpanBetweenConstraints(
    private val reference: ConstrainedLayoutReference,
    private val secondReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // The top margin is spacing8 while the bottom margin is spacing16, so the vertical
            // span inside reference is uneven.
            top.linkTo(reference.top, Spacing.spacing8)
            start.linkTo(secondReference.end, Spacing.spacing16)
            end.linkTo(parent.end, Spacing.spacing16)
            // With both top and bottom linked and no height set, the element is centered in that
            // reduced span whenever it is shorter than the span.
            bottom.linkTo(reference.bottom, Spacing.spacing16)
        }
    }
}
