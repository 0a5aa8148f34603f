/*
 * Asks the user to confirm logging out. On approval, it runs the account view model's logout
 * coroutine in GlobalScope, apart from the dialog's lifecycle.
 */
package cz.talsator.annie2.account

import android.app.Dialog
import android.os.Bundle
import cz.talsator.annie2.base.BaseDialog
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class LogoutDialog : BaseDialog() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog(
            titleResId = AccountIcons.LOGOUT,
            messageResId = AccountIcons.CONFIRM_LOGOUT,
            cancelResId = AccountIcons.LOGOUT_NO,
            approveResId = AccountIcons.LOGOUT_YES,
            onApprove = {
                // Logout must finish even if the dialog goes away
                val logoutActivity = requireActivity()
                val logoutViewModel = viewModel
                GlobalScope.launch(NonCancellable, CoroutineStart.ATOMIC) {
                    // The activity and view model are captured before launching, because
                    // requireActivity throws once the dialog is detached. ATOMIC makes the body
                    // start even if the job is cancelled before it begins.
                    logoutViewModel.logoutCoroutine(logoutActivity)
                }
            }
        )
    }

    private val viewModel by viewModel<AccountViewModel>()
}
