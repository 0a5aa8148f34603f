/*
 * An image button that keeps a checked flag, flips it on each click and exposes it to drawable
 * selectors through state_checked. performClick calls toggle, which goes through setChecked, and
 * setChecked refreshes the drawable state and calls the single lambda listener. The flag survives
 * recreation through SavedState, and a new button starts disabled and half transparent until a
 * caller enables it.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.SoundEffectConstants
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageButton
import cz.talsator.monitoring.R
import kotlinx.parcelize.Parcelize
import timber.log.Timber

class CheckableImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr), Checkable {

    companion object {
        /**
         * Extra drawable state merged in while checked, so selectors keyed on state_checked match.
         */
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)

        @Parcelize
        data class SavedState(
            val checked: Boolean,
            val superState: Parcelable?
        ) : Parcelable
    }

    /**
     * Wraps the parent's state together with the flag, and onRestoreInstanceState unwraps the same
     * type.
     */
    override fun onSaveInstanceState(): SavedState = SavedState(checked, super.onSaveInstanceState())

    private var checked = false

    // Guards against re-entrant listener calls when the listener changes the checked state itself
    private var notifying = false

    private var onCheckedChangeListener: (CheckableImageButton, Boolean) -> Unit = { _, _ -> }

    override fun isChecked() = checked

    /**
     * While checked, asks the parent for one more slot than requested and fills that slot with
     * state_checked.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = if (isChecked()) {
            val state = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)
            mergeDrawableStates(state, CHECKED_STATE_SET)
        } else {
            super.onCreateDrawableState(extraSpace)
        }
        return drawableState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Any other Parcelable fails this cast with ClassCastException.
        state as SavedState
        super.onRestoreInstanceState(state.superState)
        // The flag is assigned directly rather than through setChecked, so the listener is not
        // called on restore.
        checked = state.checked
        refreshDrawableState()
        requestLayout()
    }

    /**
     * The state flips before super.performClick runs, so click listeners already read the new
     * value. The click sound plays only when super returns false.
     */
    override fun performClick(): Boolean {
        Timber.d("Click performed")
        toggle()
        return super.performClick().also { clicked ->
            if (!clicked) playSoundEffect(SoundEffectConstants.CLICK)
        }
    }

    override fun setChecked(checked: Boolean) {
        Timber.d("Set checked to $checked")
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
            // A listener that calls setChecked again still changes the flag and drawable, but it
            // does not start a nested listener call.
            if (!notifying) {
                notifying = true
                Timber.d("Invoking on checked change listener")
                onCheckedChangeListener.invoke(this, this.checked)
                notifying = false
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        Timber.d("Set enabled to $enabled")
        alpha = if (enabled) {
            1f
        } else {
            0.5f
        }
    }

    fun setOnCheckedChangeListener(listener: (CheckableImageButton, Boolean) -> Unit) {
        Timber.d("On checked change listener has been set")
        onCheckedChangeListener = listener
    }

    override fun toggle() {
        Timber.d("Toggle to ${!checked}")
        setChecked(!checked)
    }

    /**
     * Calls the overridden setEnabled, so a new button is disabled and drawn at 0.5 alpha.
     */
    init {
        isEnabled = false
    }
}
