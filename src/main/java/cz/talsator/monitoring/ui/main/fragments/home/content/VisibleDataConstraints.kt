/*
 * Places an element to the left of reference, from the parent's start to reference's start, and
 * vertically centers it on reference. Visibility depends on data.showAiAssistantBubble, captured
 * when the instance is created.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainData
import app.theme.Spacing

/**
 * Umístí prvek mezi začátek rodiče a začátek [reference];
 * viditelný jen pokud [HomeMainData.showAiAssistantBubble].
 */
internal class VisibleDataConstraints(
    private val reference: ConstrainedLayoutReference,
    private val data: HomeMainData,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.top)
            bottom.linkTo(reference.bottom)
            start.linkTo(parent.start, Spacing.spacing16)
            end.linkTo(reference.start, Spacing.spacing16)
            // Width becomes the distance from parent.start to reference.start minus the two
            // spacing16 margins.
            width = Dimension.fillToConstraints
            // Gone removes the element from layout, so it takes no space when
            // showAiAssistantBubble is false.
            visibility = if (data.showAiAssistantBubble) Visibility.Visible else Visibility.Gone
        }
    }
}
