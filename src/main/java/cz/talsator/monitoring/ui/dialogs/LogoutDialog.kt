/*
 * Confirms logout. Only the positive button acts: it logs a log_out event and then asks the shared
 * account view model to log out.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.settings.account.AccountVM
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class LogoutDialog : BaseDialogFragment() {

    /**
     * Scoped to the host activity, so logout goes through the same AccountVM instance that the
     * activity's other screens use.
     */
    private val accountVm by activityViewModel<AccountVM>()

    private fun logOut() {
        logEvent("log_out")
        accountVm.logout()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.log_out_dialog_title)
            .setMessageRes(R.string.log_out_dialog_message)
            .setPositiveButtonRes(R.string.settings_menu_log_out) {
                logOut()
            }
            .setNegativeButtonRes(R.string.general_btn_no)
            .create()
    }
}
