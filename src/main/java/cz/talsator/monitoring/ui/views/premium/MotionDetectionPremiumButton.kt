/*
 * Gates a motion detection control behind PremiumView's premium state and reads no styled
 * attributes of its own. Clicks on the overlay open the premium dialog. The block listener and
 * each MotionState are passed straight to motionDetectionButton.
 */
package cz.talsator.monitoring.ui.views.premium

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cz.talsator.monitoring.databinding.ViewMonitoringPremiumMotionDetectionButtonBinding
import cz.talsator.monitoring.messenger.models.MotionState

class MotionDetectionPremiumButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PremiumView(context, attrs, defStyleAttr) {

    private val binding = ViewMonitoringPremiumMotionDetectionButtonBinding.inflate(layoutInflater, this, true)

    init {
        binding.disabledClickContainer.setOnClickListener { dispatchPremiumDialog(it) }
        // Applies the default premium and enabled state to the control, overlay and premium image
        // right after construction.
        refreshState()
    }

    override val button: View
        get() = binding.motionDetectionButton

    override val disabledClickContainer: View
        get() = binding.disabledClickContainer

    override val imgPremium: View
        get() = binding.premiumImage

    private fun dispatchPremiumDialog(v: View) {
        showPremiumDialog?.invoke(premiumDialogEvent, premiumDialogType)
    }

    fun setMotionBlockListener(block: (Boolean) -> Unit) {
        // block is handed over as is, so it receives whatever Boolean motionDetectionButton
        // supplies.
        binding.motionDetectionButton.setOnSwitchClickListener(block)
    }

    fun setMotionState(motionState: MotionState) {
        binding.motionDetectionButton.updateMotionStatus(motionState)
    }
}
