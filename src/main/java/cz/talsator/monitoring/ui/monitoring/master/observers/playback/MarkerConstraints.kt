package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing

/**
 * Places the marker below [above] and horizontally between the end of [leading] and the start of
 * [trailing], filling the width in between.
 */
internal class MarkerConstraints(
    private val above: ConstrainedLayoutReference,
    private val leading: ConstrainedLayoutReference,
    private val trailing: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    /**
     * The top is offset from above by spacing4. Both horizontal edges are inset by spacing16 from
     * their neighbours.
     */
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(above.bottom, margin = Spacing.spacing4)
        constrainAs.start.linkTo(leading.end, margin = Spacing.spacing16)
        constrainAs.end.linkTo(
            trailing.start,
            margin = maxOf(Spacing.spacing16),
        )
        // The width is the gap between leading.end and trailing.start, less the two spacing16
        // margins.
        constrainAs.width = Dimension.fillToConstraints
    }
}
