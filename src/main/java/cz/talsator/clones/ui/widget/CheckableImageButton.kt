/*
 * Keeps a checked flag on an image button, flips it on each click, and exposes it through the
 * drawable state, saved instance state, an optional listener and accessibility. Every change goes
 * through setChecked, which refreshes the drawable state so onCreateDrawableState can add
 * state_checked, then calls the listener unless a call is already in progress.
 */
package cz.talsator.clones.ui.widget

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.SoundEffectConstants
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Checkable
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import cz.gartelix.lois.R

/**
 * An [ImageButton] which implements the [Checkable] interface.
 *
 */
class CheckableImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr), Checkable {
    private var checked = false
    /**
     * Set while the listener runs, so a setChecked call made from inside the listener updates the
     * state without invoking the listener again.
     */
    private var notifying = false
    private var onCheckedChangeListener: ((CheckableImageButton, checked: Boolean) -> Unit)? = null

    override fun onSaveInstanceState() =
        SavedState(isChecked, super.onSaveInstanceState())

    override fun isChecked() = checked

    override fun onCreateDrawableState(extraSpace: Int) =
        if (isChecked) {
            // Asks the superclass for an array with room for the extra entry before merging
            // state_checked in; for example, extraSpace 0 reserves one slot.
            mergeDrawableStates(
                super.onCreateDrawableState(extraSpace + CHECKABLE_STATE_SET.size),
                CHECKABLE_STATE_SET
            )
        } else {
            super.onCreateDrawableState(extraSpace)
        }

    override fun onRestoreInstanceState(state: Parcelable) {
        state as SavedState

        super.onRestoreInstanceState(state.superState)

        // Goes through the setter, so the drawable state is refreshed and the listener runs when
        // the restored value differs from the current one.
        isChecked = state.checked

        requestLayout()
    }

    override fun performClick(): Boolean {
        // Toggling first means any click listener run by super.performClick already reads the new
        // checked state.
        toggle()

        val handled = super.performClick()
        if (!handled) {
            // Play the click sound ourselves when no click listener handled it
            playSoundEffect(SoundEffectConstants.CLICK)
        }
        return handled
    }

    override fun setChecked(checked: Boolean) {
        // Returning on an unchanged value keeps repeated calls from refreshing the drawable state
        // or notifying the listener.
        if (isChecked == checked) {
            return
        }

        this.checked = checked

        refreshDrawableState()

        if (!notifying) {
            notifying = true
            onCheckedChangeListener?.invoke(this, isChecked)
            notifying = false
        }
    }

    fun setOnCheckedChangeListener(listener: ((CheckableImageButton, checked: Boolean) -> Unit)?) {
        onCheckedChangeListener = listener
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    companion object {
        private val CHECKABLE_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    init {
        // Report the checked state to accessibility services
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
                super.onInitializeAccessibilityEvent(host, event)
                event.isChecked = this@CheckableImageButton.isChecked
            }

            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = this@CheckableImageButton.isChecked
            }
        })
    }
}
