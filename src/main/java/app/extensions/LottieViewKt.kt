/*
 * These helpers show and play a Lottie animation, or cancel it and hide the view.
 */
package app.extensions

import android.view.View
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView

fun LottieAnimationView.hideAnimation() {
    cancelAnimation()
    visibility = View.GONE
}

fun LottieAnimationView.playAnimation(@RawRes anim: Int, canPlay: Boolean = true) {
    // When canPlay is false, nothing changes, including the view's visibility.
    if (canPlay) {
        setAnimation(anim)
        playAnimation()

        visibility = View.VISIBLE
    }
}
