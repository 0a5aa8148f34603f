/*
 * Tells the user that a purchase failed. Its single OK button is given no click handler, so the
 * dialog has no follow-up action of its own.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R

class NoPaymentDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.purchase_fail_title)
            .setMessageRes(R.string.purchase_fail_message)
            .setPositiveButtonRes(R.string.general_btn_ok)
            .create()
    }
}
