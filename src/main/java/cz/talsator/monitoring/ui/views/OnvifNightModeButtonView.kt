/*
 * Shows a labelled icon button for an ONVIF night-mode setting. setNightMode stores the mode and
 * swaps the icon drawable, and taps on the icon are passed to the lambda from setOnClickListener.
 * The OnvifButtonView styleable sets the starting label, icon and enabled state. setEnabled keeps
 * the root alpha, the icon and the stored flag in step.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cz.gartelix.lois.R
import cz.talsator.monitoring.databinding.ViewOnvifNightModeButtonBinding
import app.extensions.setEnabledWithAlpha
import cz.talsator.onvif.models.NightMode
import timber.log.Timber

class OnvifNightModeButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var clickAction: (() -> Unit)? = null

    /**
     * Inflated while the property initializers run, before init, so init can already write to
     * label and icon.
     */
    private val binding = ViewOnvifNightModeButtonBinding.inflate(
        /* inflater = */ LayoutInflater.from(context),
        /* parent = */ this,
        /* attachToParent = */ true
    )

    private var nightMode: NightMode = NightMode.OFF
    private var enabled: Boolean = true

    init {
        val typedArray = context.obtainStyledAttributes(attrs, cz.talsator.monitoring.R.styleable.OnvifButtonView)
        try {
            binding.label.text = typedArray.getString(4)
            binding.icon.setImageDrawable(typedArray.getDrawable(2))
            // Goes through the overridden setEnabled, so alpha and icon follow the attribute;
            // enabled when it is absent.
            isEnabled = typedArray.getBoolean(1, true)
        } catch (e: Exception) {
            Timber.e("Failed setup attrs at: $e")
        }
        // Runs after the try in both outcomes, returning the TypedArray.
        typedArray.recycle()

        binding.icon.setOnClickListener(::onClick)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        this.enabled = enabled
        binding.root.setEnabledWithAlpha(enabled)
        binding.icon.isEnabled = enabled
    }

    fun setOnClickListener(action: () -> Unit) {
        this.clickAction = action
    }

    fun setNightMode(nightMode: NightMode) {
        this.nightMode = nightMode

        val icon = when (nightMode) {
            NightMode.ON -> R.drawable.ic_onvif_night_mode_on
            NightMode.OFF -> R.drawable.ic_onvif_night_mode_off
            NightMode.AUTO -> R.drawable.ic_onvif_night_mode_auto
        }

        binding.icon.setImageResource(icon)
    }

    /**
     * Ignores the view and does nothing until an action is set.
     */
    private fun onClick(view: View) {
        clickAction?.invoke()
    }
}
