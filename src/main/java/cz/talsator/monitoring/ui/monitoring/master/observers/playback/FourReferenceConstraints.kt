package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Fills the area bounded by the end of [leading], the start of [trailing], the bottom of [above]
 * and the top of [below].
 */
internal class FourReferenceConstraints(
    private val leading: ConstrainedLayoutReference,
    private val trailing: ConstrainedLayoutReference,
    private val above: ConstrainedLayoutReference,
    private val below: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    /**
     * All four edges are tied to neighbouring references without margins. Both dimensions then
     * take the full cell between them.
     */
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(leading.end)
        constrainAs.end.linkTo(trailing.start)
        constrainAs.top.linkTo(above.bottom)
        constrainAs.bottom.linkTo(below.top)
        constrainAs.width = Dimension.fillToConstraints
        // Width and height both come from the anchor gaps rather than from the content.
        constrainAs.height = Dimension.fillToConstraints
    }
}
