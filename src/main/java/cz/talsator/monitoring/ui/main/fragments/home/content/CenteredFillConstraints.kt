/*
 * Places an element directly below reference with no gap and spans it from reference's start to
 * reference's end. The result is a constraint block usable as a (ConstrainScope) -> Unit.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Umístí prvek pod [reference] na celou jeho šířku.
 */
internal class CenteredFillConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.bottom)
            start.linkTo(reference.start)
            end.linkTo(reference.end)
            // fillToConstraints sizes the width to the distance between the start and end links.
            // With no margins, that makes the element exactly as wide as reference.
            width = Dimension.fillToConstraints
        }
    }
}
