/*
 * Second and last confirmation of account deletion; its positive button calls accountDelete() on
 * the AccountVM shared with the host activity.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.settings.account.AccountVM
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class DeleteAccountVerifyDialog : BaseDialogFragment() {
    private val viewModel by activityViewModel<AccountVM>()
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Three buttons get literal labels, but only the positive one is given an action; the
        // negative and neutral buttons pass no callback.
        val dialog: AlertDialog =
            CustomAlertDialogBuilder(requireContext())
                .setTitleRes(R.string.delete_account)
                .setMessageRes(R.string.delete_account_verification_message)
                .setPositiveButtonText("4") { viewModel.accountDelete() }
                .setNegativeButtonText("3")
                .setNeutralButtonText("6")
                .create()
        return dialog
    }
}
