/*
 * First step of account deletion: confirming here deletes nothing and only opens
 * DeleteAccountVerifyDialog, whose positive button makes the delete call.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.BaseActivity
import app.extensions.showDialogOnce

class DeleteAccountDialog : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Because of the safe cast, pressing Delete opens nothing further when the host activity
        // is not a BaseActivity.
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.delete_account)
            .setMessageRes(R.string.delete_account_confirmation)
            .setPositiveButtonRes(R.string.delete) {
                (requireActivity() as? BaseActivity<*>)?.showDialogOnce(DeleteAccountVerifyDialog())
            }
            .setNegativeButtonRes(R.string.cancel)
            .create()
    }
}
