/*
 * Shows a work-mode warning whose Apply button switches the activity-scoped AccountVM to LOGIN
 * access mode. Cancel is given no action.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.settings.account.AccountVM
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class LoginLeavingWarningDialog : BaseDialogFragment() {
    // VMs
    private val accountVm: AccountVM by activityViewModel()

    /**
     * The view model is shared with the host activity, so the mode change reaches the activity's
     * own screens.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.work_mode)
            .setMessageRes(R.string.it_is_not_possible_to_use_local_mode_with_logged_user)
            .setPositiveButtonRes(R.string.apply)
            { accountVm.setAccessMode(AccountVM.AccountMode.LOGIN) }
            .setNegativeButtonRes(R.string.cancel)
            .create()
    }
}
