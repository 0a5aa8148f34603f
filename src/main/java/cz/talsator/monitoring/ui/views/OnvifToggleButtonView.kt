/*
 * Row view with an icon and text that works as an on/off toggle. Its init block reads the label,
 * starting toggled state, icon and enabled flag from XML attributes. It then wires a click on the
 * divider to flip the state, show it as the activated state of the content view and pass the new
 * value to the listener set by setOnClickListener. The enabled and toggled flags go through
 * SavedState, so they survive a state save and restore.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cz.talsator.monitoring.R
import app.ui.binding.ImageTextRowBinding
import app.extensions.setEnabledWithAlpha
import timber.log.Timber

class OnvifToggleButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before the init block, so the binding already exists when init and the overridden
     * setEnabled touch it.
     */
    private val binding: ImageTextRowBinding = ImageTextRowBinding.inflate(
        /* inflater = */ LayoutInflater.from(context), /* parent = */ this, /* attachToParent = */
        true
    )

    private var toggled = false
    private var onToggleListener: ((Boolean) -> Unit)? = null

    init {
        // The indices are positions in the R.styleable.OnvifToggleButtonView array. recycle runs
        // after the try, so the TypedArray is released even when reading fails.
        context.obtainStyledAttributes(attrs, R.styleable.OnvifToggleButtonView).let { ta ->
            try {
                binding.text.text = ta.getString(4)
                toggled = ta.getBoolean(0, false)
                if (toggled) {
                    updateActivated()
                }
                binding.icon.setImageDrawable(ta.getDrawable(2))
                // Goes through the overridden setEnabled, which also dims the content and enables
                // or disables the divider.
                this.isEnabled = ta.getBoolean(1, true)
            } catch (e: Exception) {
                Timber.e("Failed setup attrs at: $e")
            }
            ta.recycle()
        }

        // Only the divider takes the click. The listener gets the state after the flip: false
        // becomes true, and true is passed.
        binding.divider.setOnClickListener {
            toggled = !toggled
            updateActivated()
            onToggleListener?.invoke(toggled)
        }
    }

    private fun updateActivated() {
        binding.content.isActivated = toggled
    }

    override fun onSaveInstanceState(): Parcelable? {
        val savedState = SavedState(isEnabled, toggled, super.onSaveInstanceState())
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val cast = state as SavedState
        this.isEnabled = cast.enabled
        this.toggled = cast.toggled
        updateActivated()
        super.onRestoreInstanceState(cast.superState)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.content.apply { setEnabledWithAlpha(enabled) }
        binding.divider.isEnabled = enabled
    }

    fun setOnClickListener(action: (Boolean) -> Unit) {
        onToggleListener = action
    }

    data class SavedState(val enabled: Boolean, val toggled: Boolean, val superState: Parcelable?) :
        Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The write order must match the reads in createFromParcel: enabled, then toggled,
            // then superState.
            dest.writeInt(if (enabled) 1 else 0)
            dest.writeInt(if (toggled) 1 else 0)
            dest.writeParcelable(superState, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(
                        enabled = parcel.readInt() != 0,
                        toggled = parcel.readInt() != 0,
                        superState = parcel.readParcelable(SavedState::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }
}
