/*
 * A clickable two-image control whose enabled state comes from an XML attribute, survives state
 * saving and is mirrored onto the inner layout. Clicks on the inflated root go to the lambda given
 * to the setOnClickListener overload. Enabling goes through the overridden setEnabled, so the
 * inner root follows each change.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cz.talsator.monitoring.R
import app.ui.binding.TwoImageBinding
import app.extensions.setEnabledWithAlpha
import kotlin.jvm.JvmField
import timber.log.Timber

class CameraDirectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var clickListener: (() -> Unit)? = null

    private val binding: TwoImageBinding = TwoImageBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        with(context.obtainStyledAttributes(attrs, R.styleable.CameraDirectionView)) {
            try {
                // Index 0 defaults to true. Assigning isEnabled runs the overridden setEnabled, so
                // the inner root matches from the start. A failed read is only logged.
                isEnabled = getBoolean(0, true)
            } catch (e: Exception) {
                Timber.e("Failed setup attrs at: $e")
            }
            recycle()
        }

        binding.root.setOnClickListener {
            onRootClicked()
        }
    }

    private fun onRootClicked() {
        clickListener?.invoke()
    }

    /**
     * Stores enabled next to the parent's state so a recreated view comes back in the same state.
     */
    override fun onSaveInstanceState(): SavedState {
        return SavedState(
            isEnabled,
            super.onSaveInstanceState()
        )
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val castedState = state as SavedState
        super.onRestoreInstanceState(castedState.superState)
        // Restored through setEnabled, so the inner root is updated too.
        isEnabled = castedState.enabled
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.root.setEnabledWithAlpha(enabled)
    }

    data class SavedState(
        val enabled: Boolean,
        val superState: Parcelable?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Written as an int, then the parent state. createFromParcel must read them in this
            // same order.
            dest.writeInt(if (enabled) 1 else 0)
            dest.writeParcelable(superState, flags)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, where Parcelable lookup expects it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(parcel: Parcel): SavedState {
                        return SavedState(
                            parcel.readInt() != 0,
                            parcel.readParcelable(SavedState::class.java.classLoader)
                        )
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Takes a Kotlin lambda, unlike View.setOnClickListener. A new call replaces the previous
     * action.
     */
    fun setOnClickListener(action: () -> Unit) {
        clickListener = action
    }
}
