/*
 * Confirms a successful registration, then on OK either opens the yearly sale screen inside
 * FullScreenDialogActivity or goes to MainActivity with its after-login bundle. A boolean argument
 * chooses between the two.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.extensions.getBooleanOr
import app.extensions.launchActivity
import app.paywall.SaleScreen
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.main.MainActivity

private const val ARG_SHOW_SALE_SCREEN = "show_sale_screen"

class RegisterSuccessDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // False is passed as the fallback, so a missing flag sends the user to the main screen.
        val showSaleScreen = arguments.getBooleanOr(ARG_SHOW_SALE_SCREEN, false)
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.register_success_title)
            .setMessageRes(R.string.register_success_message)
            .setAnimationRes(R.raw.lottie_sandclock)
            .setPositiveButtonRes(R.string.ok) {
                // Both branches pass a prepared bundle to the launched activity: sale-screen
                // arguments or the after-login bundle.
                if (showSaleScreen) {
                    launchActivity(
                        target = FullScreenDialogActivity::class.java,
                        bundle = FullScreenDialogActivity.createArguments(SaleScreen.YEARLY_SALE),
                    )
                } else {
                    launchActivity(
                        target = MainActivity::class.java,
                        bundle = MainActivity.createAfterLoginBundle(),
                    )
                }
            }
            .hideCloseButton()
            .create()
    }
}
