package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.ui.compose.theme.spacingBetween
import cz.talsator.monitoring.ui.compose.theme.spacingBottom
import cz.talsator.monitoring.ui.compose.theme.spacingCorner
import cz.talsator.monitoring.ui.compose.theme.spacingHorizontal

// Full width, placed right above the given reference
internal fun aboveReferenceConstraints(
    reference: ConstrainedLayoutReference
): ConstrainScope.() -> Unit = {
    bottom.linkTo(
        anchor = reference.top,
        margin = spacingBetween
    )
    start.linkTo(
        anchor = parent.start,
        margin = spacingHorizontal
    )
    end.linkTo(
        anchor = parent.end,
        margin = spacingHorizontal
    )
    width = Dimension.fillToConstraints
}

// Full width, placed at the bottom of the parent
internal val bottomConstraints: ConstrainScope.() -> Unit = {
    bottom.linkTo(
        anchor = parent.bottom,
        margin = spacingBottom
    )
    start.linkTo(
        anchor = parent.start,
        margin = spacingHorizontal
    )
    end.linkTo(
        anchor = parent.end,
        margin = spacingHorizontal
    )
    width = Dimension.fillToConstraints
}

// Placed in the top start corner of the parent
internal val topStartConstraints: ConstrainScope.() -> Unit = {
    top.linkTo(
        anchor = parent.top,
        margin = spacingCorner
    )
    start.linkTo(
        anchor = parent.start,
        margin = spacingCorner
    )
}
