package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.constraintlayout.compose.ConstrainScope

/** Links `top` anchor of the constrained item to the `top` of its parent. */
internal object TopToParentTop : (ConstrainScope) -> Unit {

    /**
     * Sets only the vertical top anchor. Horizontal placement is left to whatever other
     * constraints the caller applies.
     */
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
