/*
 * Places an element in the row of reference, between secondReference's end and reference's start,
 * filling that width. It is shown only when data.showAiAssistantBubble is true. data is captured
 * at construction, so visibility reflects the value at the time the instance was made.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainData
import app.theme.Spacing

/**
 * Umístí prvek mezi konec [secondReference] a začátek [reference];
 * viditelný jen pokud [HomeMainData.showAiAssistantBubble].
 */
internal class VisibleDataBelowConstraints(
    private val reference: ConstrainedLayoutReference,
    private val secondReference: ConstrainedLayoutReference,
    private val data: HomeMainData,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.top)
            // Linking both top and bottom to reference centers the element vertically on
            // reference.
            bottom.linkTo(reference.bottom)
            start.linkTo(secondReference.end, Spacing.spacing16)
            end.linkTo(reference.start, Spacing.spacing16)
            // Width is the space from secondReference.end to reference.start minus the two
            // spacing16 margins.
            width = Dimension.fillToConstraints
            // Gone takes the element out of layout entirely rather than just hiding it, so it
            // occupies no space when the bubble flag is false.
            visibility = if (data.showAiAssistantBubble) Visibility.Visible else Visibility.Gone
        }
    }
}
