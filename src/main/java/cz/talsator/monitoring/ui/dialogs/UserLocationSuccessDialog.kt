/*
 * Shows a fixed premium confirmation for a free location purchase, with the sand-clock animation.
 * OK delegates to the base class's handleBackPress.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R

class UserLocationSuccessDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.premium_label)
            .setMessageRes(R.string.user_location_free_purchase_success)
            .setAnimationRes(R.raw.lottie_sandclock)
            .setPositiveButtonRes(R.string.ok) {
                this.handleBackPress()
            }
            .create()
    }
}
