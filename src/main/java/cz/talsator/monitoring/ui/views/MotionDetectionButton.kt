/*
 * A Lottie view that shows the motion-detection state as a static off or on image, or as an
 * animation while motion is detected. updateMotionStatus is the only path that changes that state:
 * it stores the state and swaps the visual. The click listener reads the stored state to ask the
 * caller to switch detection on or off. The state is saved and restored across configuration
 * changes, and the matching visual is applied again on restore.
 */
package cz.talsator.monitoring.ui.views

import app.extensions.playAnimation

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent

import com.airbnb.lottie.LottieAnimationView
import com.safedk.android.analytics.brandsafety.DetectTouchUtils

import cz.talsator.monitoring.R
import cz.talsator.monitoring.messenger.models.MotionState

import kotlinx.parcelize.Parcelize

import timber.log.Timber

class MotionDetectionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LottieAnimationView(context, attrs, defStyle) {

    @Parcelize
    data class SavedState(
        val motion: MotionState,
        val superState: Parcelable?,
    ) : Parcelable

    private var motionState: MotionState = MotionState.OFF

    /**
     * The block receives the requested new state: true when the stored state is OFF, and false for
     * ON or MOTION, so a click during motion asks to switch off. The view's own state changes only
     * when updateMotionStatus is called.
     */
    fun setOnSwitchClickListener(block: (Boolean) -> Unit) {
        setOnClickListener {
            if (motionState == MotionState.OFF) {
                Timber.tag("PtP-Button").d("onClickListener(): switch on")
                block(true)
            } else {
                Timber.tag("PtP-Button").d("onClickListener(): switch off")
                block(false)
            }

        }
    }

    override fun onSaveInstanceState(): SavedState {
        Timber.tag("PtP-Button").d("onSaveInstanceState(): $motionState")
        return SavedState(motionState, super.onSaveInstanceState())
    }

    fun updateMotionStatus(motionState: MotionState) {
        Timber.tag("PtP-Button").d("updateMotionStatus(): $motionState")
        this.motionState = motionState
        when (motionState) {
            MotionState.OFF -> setImageResource(R.drawable.matters_motion_detection_off)
            MotionState.ON -> setImageResource(R.drawable.matters_motion_detection_on)
            // Motion is shown by passing the raw animation resource to playAnimation instead of
            // setting a static drawable.
            MotionState.MOTION -> playAnimation(R.raw.matters_motion_detection_motion)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        (state as? SavedState)?.also {
            Timber.tag("PtP-Button").d("onRestoreInstanceState(): $it")
            super.onRestoreInstanceState(it.superState)
            motionState = it.motion
            // Applies the matching image or animation again for the restored state.
            updateMotionStatus(it.motion)
        }
    }

    // Reports touches to SafeDK's brand-safety tracking
    override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        DetectTouchUtils.viewOnTouch("com.airbnb.lottie", this, me)
        return super.dispatchTouchEvent(me)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Never true; measurement always falls through to the default
        if (1 == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
