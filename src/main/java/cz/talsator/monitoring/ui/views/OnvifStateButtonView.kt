/*
 * Shows a labelled two-state button whose on/off state is drawn through the root view's activated
 * flag. The OnvifButtonView styleable gives the starting label, image, toggle and enabled state.
 * After that, setToogleOn changes the state, and taps on the background re-apply it before calling
 * the lambda from setOnClickListener. The enabled and toggle flags are saved in a parcelable
 * SavedState and applied again on restore.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cz.talsator.monitoring.R
import cz.talsator.monitoring.databinding.ViewOnvifToggleButtonBinding
import app.extensions.setEnabledWithAlpha
import kotlinx.parcelize.Parcelize
import timber.log.Timber

class OnvifStateButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var clickAction: (() -> Unit)? = null

    private val binding = ViewOnvifToggleButtonBinding.inflate(
        /* inflater = */ LayoutInflater.from(context),
        /* parent = */ this,
        /* attachToParent = */ true
    )

    private var toggledOn: Boolean = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnvifButtonView)
        try {
            binding.label.text = typedArray.getString(4)
            toggledOn = typedArray.getBoolean(0, false)
            // Only needed when on, since a freshly inflated root starts not activated.
            if(toggledOn){
                refreshActivated()
            }
            binding.image.setImageDrawable(typedArray.getDrawable(2))
            isEnabled = typedArray.getBoolean(1, true)
        } catch (e: Exception) {
            Timber.e("Failed setup attrs at: $e")
        }
        typedArray.recycle()

        binding.background.setOnClickListener(::onClick)
    }

    /**
     * Wraps the superclass state instead of replacing it, so the ConstraintLayout state is kept
     * alongside both flags.
     */
    override fun onSaveInstanceState(): SavedState =
        SavedState(
            enabled = isEnabled,
            toggled = toggledOn,
            superState = super.onSaveInstanceState()
        )

    override fun onRestoreInstanceState(state: Parcelable) {
        // Expects the SavedState built by onSaveInstanceState; any other Parcelable makes this
        // cast throw ClassCastException.
        val savedState = state as SavedState
        isEnabled = savedState.enabled
        toggledOn = savedState.toggled
        // The restored toggle reaches the root before the superclass restores its own state.
        refreshActivated()
        super.onRestoreInstanceState(savedState.superState)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.root.setEnabledWithAlpha(enabled)
        binding.background.isEnabled = enabled
    }

    fun setOnClickListener(action: () -> Unit) {
        this.clickAction = action
    }

    fun setToogleOn(on: Boolean) {
        this.toggledOn = on
        refreshActivated()
    }

    /**
     * A click does not flip toggledOn; it re-applies the stored state and then runs the action, so
     * the state changes only through setToogleOn.
     */
    private fun onClick(view: View) {
        refreshActivated()
        clickAction?.invoke()
    }

    private fun refreshActivated() {
        binding.root.isActivated = toggledOn
    }

    /**
     * Parcelize generates the Parcelable code from the three constructor properties.
     */
    @Parcelize
    data class SavedState(
        val enabled: Boolean,
        val toggled: Boolean,
        val superState: Parcelable?
    ) : Parcelable
}
