/*
 * A checkable image button that keeps its own checked flag, shows it through the android
 * state_checked drawable state and reports changes to one lambda listener. A click flips the flag
 * through toggle and setChecked before the normal click handling runs. The flag survives
 * configuration changes through the parcelized SavedState. The button starts disabled, and
 * setChecked ignores requests while disabled, so the button must be enabled before any change of
 * state takes effect.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageButton

import cz.talsator.monitoring.R

import kotlinx.parcelize.Parcelize

import timber.log.Timber

class MonitoringPremiumImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.imageButtonStyle,
) : AppCompatImageButton(context, attrs, defStyleAttr), Checkable {

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)

        @Parcelize
        data class SavedState(
            val checked: Boolean,
            val superState: Parcelable?,
        ) : Parcelable
    }

    private var checked = false
    private var invokingListener = false
    private var checkable = true
    /**
     * Starts as a no-op so setChecked can always call it; resetCheckedListener puts this no-op
     * back.
     */
    private var onCheckedChangeListener: (MonitoringPremiumImageButton, Boolean) -> Unit =
        { _, _ -> }

    override fun onSaveInstanceState(): SavedState {
        return SavedState(
            checked,
            super.onSaveInstanceState()
        )
    }

    fun resetCheckedListener() {
        onCheckedChangeListener = { _, _ -> }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * When checked, it asks the superclass for one more slot than needed so mergeDrawableStates
     * has room to append state_checked; selectors keyed on state_checked then pick their checked
     * drawable.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (checked) mergeDrawableStates(
            super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size),
            CHECKED_STATE_SET
        ) else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        (state as SavedState).also {
            super.onRestoreInstanceState(it.superState)
            checked = it.checked
            refreshDrawableState()
            requestLayout()
        }
    }

    override fun performClick(): Boolean {
        Timber.d("Click performed")

        // Toggling before super.performClick means any OnClickListener already sees the new
        // checked value.
        if (checkable) toggle()

        val result: Boolean = super.performClick()

        // View.performClick plays the click sound itself only when an OnClickListener ran, so this
        // line covers the case with no listener.
        if (!result) playSoundEffect(android.view.SoundEffectConstants.CLICK)

        return result
    }

    fun setCheckable(isCheckable: Boolean) {
        checkable = isCheckable
    }

    override fun setChecked(value: Boolean) {
        Timber.d("Set checked to $value")

        // Equal values and disabled buttons are ignored and the listener is not called; for
        // example, setChecked(true) on a button that is already checked does nothing.
        if (checked != value && isEnabled) {
            checked = value
            refreshDrawableState()

            // Guards against re-entrant calls from inside the listener
            if (invokingListener) return

            invokingListener = true

            Timber.d("Invoking on checked change listener")

            // If the listener calls setChecked, the inner call updates checked and the drawable
            // but returns before notifying again.
            onCheckedChangeListener(this, checked)

            invokingListener = false
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        Timber.d("Set enabled to $enabled")

        // Dims the whole view to 20% opacity while disabled.
        alpha = if (enabled) 1.0f else 0.2f
    }

    fun setOnCheckedChangeListener(listener: (MonitoringPremiumImageButton, Boolean) -> Unit) {
        Timber.d("On checked change listener has been set")
        onCheckedChangeListener = listener
    }

    override fun toggle() {
        val toggledValue = !checked
        Timber.d("Toggle to $toggledValue")

        setChecked(toggledValue)
    }

    init {
        // The button stays disabled until a caller enables it, and this call also applies the
        // dimmed alpha through setEnabled.
        isEnabled = false
    }
}
