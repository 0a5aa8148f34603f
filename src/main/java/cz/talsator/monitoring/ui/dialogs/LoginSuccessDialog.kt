/*
 * Shows a login success dialog whose only button sends the user on: to the full-screen yearly sale
 * offer when the stored flag is set, otherwise to the main screen. The flag is kept in the
 * fragment arguments, so the choice survives the fragment being recreated.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import app.extensions.getBooleanOr
import app.extensions.launchActivity
import app.paywall.SaleScreen
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.main.MainActivity

class LoginSuccessDialog() : BaseDialogFragment() {

    /**
     * Stores the flag in arguments rather than in a field, because the system rebuilds fragments
     * with the no-arg constructor and restores only their arguments.
     */
    constructor(showSaleScreen: Boolean) : this() {
        arguments = bundleOf(
            "show_sale_screen" to showSaleScreen
        )
    }

    private fun navigateAfterLogin(showSaleScreen: Boolean) {
        if (showSaleScreen) {
            launchActivity(
                FullScreenDialogActivity::class.java,
                FullScreenDialogActivity.createArguments(
                    SaleScreen.YEARLY_SALE,
                )
            )
        } else {
            launchActivity(MainActivity::class.java, MainActivity.createAfterLoginBundle())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Falls back to the main-screen path when the dialog was created without the flag.
        val showSaleScreen = arguments.getBooleanOr("show_sale_screen", false)

        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.dialog_login_success_title)
            .setMessageRes(R.string.dialog_login_success_message)
            .setAnimationRes(R.raw.lottie_confetti)
            .setPositiveButtonRes(R.string.general_btn_ok) {
                navigateAfterLogin(showSaleScreen)
            }
            .hideCloseButton()
            .create()
    }
}
