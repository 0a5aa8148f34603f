/*
 * Fits an element to the right of secondReference, below reference and above thirdReference. Width
 * stretches to the parent end and height is capped at 260 dp, so a single element is sized by
 * three other layout references.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.atMost
import app.theme.Spacing

/**
 * Umístí prvek pod [reference], za [secondReference] a nad [thirdReference],
 * výška nejvýše 260 dp.
 */
internal class FixedWidthTripleConstraints(
    private val reference: ConstrainedLayoutReference,
    private val secondReference: ConstrainedLayoutReference,
    private val thirdReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // The top gap is Spacing.spacing8, while the other three sides use spacing16.
            top.linkTo(reference.bottom, Spacing.spacing8)
            // Starting at secondReference.end puts the element beside secondReference rather than
            // against the parent's start edge.
            start.linkTo(secondReference.end, Spacing.spacing16)
            end.linkTo(parent.end, Spacing.spacing16)
            bottom.linkTo(thirdReference.top, Spacing.spacing16)
            width = Dimension.fillToConstraints
            // Height is the space between reference.bottom and thirdReference.top minus spacing8
            // and spacing16, limited to 260 dp.
            height = Dimension.fillToConstraints.atMost(260.dp)
        }
    }
}
