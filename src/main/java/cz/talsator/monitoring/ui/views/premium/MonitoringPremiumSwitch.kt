/*
 * Places a labelled switch and an optional description under PremiumView's premium gating. Styled
 * attributes, read by index, set the enabled flag, switch text, description text, description
 * visibility and a text colour shared by both views. Only the overlay gets a click handler, and it
 * opens the premium dialog. Check changes reach callers through setOnCheckedChangeListener.
 */
package cz.talsator.monitoring.ui.views.premium

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isVisible
import cz.talsator.monitoring.databinding.ViewMonitoringPremiumSwitchBinding
import cz.talsator.monitoring.R

class MonitoringPremiumSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PremiumView(context, attrs, defStyleAttr) {

    private val binding = ViewMonitoringPremiumSwitchBinding.inflate(layoutInflater, this, true)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MonitoringPremiumSwitch).apply {
            buttonEnabled = getBoolean(0, true)
            val textColorRes = getResourceId(4, 0)

            val spannableText = getText(2)

            binding.switchButton.text = getText(1)
            // A value of 0 means no colour attribute was given, so both views keep their inflated
            // colours.
            if (textColorRes != 0) {
                binding.switchButton.setTextColor(context.getColor(textColorRes))
                binding.description.setTextColor(context.getColor(textColorRes))
            }

            // The description text is replaced only when the attribute is present; otherwise the
            // inflated text remains.
            spannableText?.let {
                binding.description.text = spannableText
            }
            // The description stays hidden unless index 3 is true, and setDescription does not
            // change its visibility.
            binding.description.isVisible = getBoolean(3, false)

            recycle()
        }
        binding.disabledClickContainer.setOnClickListener { dispatchPremiumDialog(it) }
        // Applies the buttonEnabled value read above together with the default premium state.
        refreshState()
    }

    override val button: View
        get() = binding.switchButton

    override val disabledClickContainer: View
        get() = binding.disabledClickContainer

    override val imgPremium: View
        get() = binding.premiumImage

    private fun dispatchPremiumDialog(v: View) {
        showPremiumDialog?.invoke(premiumDialogEvent, premiumDialogType)
    }

    /**
     * Sets the checked state of the switch.
     * @param isChecked True if switch should be checked
     * otherwise false.
     */
    fun setChecked(isChecked: Boolean) {
        // CompoundButton notifies its checked-change listener when this call changes the state, so
        // programmatic calls reach the listener too.
        binding.switchButton.isChecked = isChecked
    }

    /**
     * Sets the description of switch.
     */
    fun setDescription(description: String) {
        binding.description.text = description
    }

    /**
     * Sets the [listener] to be invoked on check change.
     */
    fun setOnCheckedChangeListener(listener: (CompoundButton, Boolean) -> Unit) {
        binding.switchButton.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            listener.invoke(buttonView, isChecked)
        }
    }
}
