package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.constraintlayout.compose.ConstrainScope

/** Links `bottom` anchor of the constrained item to the `bottom` of its parent. */
internal object BottomToParentBottom : (ConstrainScope) -> Unit {

    /**
     * Sets only the vertical bottom anchor. Horizontal placement is left to whatever other
     * constraints the caller applies.
     */
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
