/*
 * Fits an element into the vertical gap between reference.bottom and secondReference.top and spans
 * the parent width. Spacing.spacing16 insets every side, and the height is capped at 260 dp.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.atMost
import app.theme.Spacing

/**
 * Umístí prvek mezi [reference] a [secondReference], výška nejvýše 260 dp.
 */
internal class FixedWidthSpanConstraints(
    private val reference: ConstrainedLayoutReference,
    private val secondReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.bottom, Spacing.spacing16)
            start.linkTo(parent.start, Spacing.spacing16)
            end.linkTo(parent.end, Spacing.spacing16)
            bottom.linkTo(secondReference.top, Spacing.spacing16)
            // Width becomes the parent width minus the two spacing16 margins.
            width = Dimension.fillToConstraints
            // Height fills the gap between the links minus both margins, then atMost caps it. A
            // gap leaving 400 dp yields 260 dp, while one leaving 200 dp yields 200 dp. When
            // capped, the element sits inside the gap by the default vertical bias.
            height = Dimension.fillToConstraints.atMost(260.dp)
        }
    }
}
