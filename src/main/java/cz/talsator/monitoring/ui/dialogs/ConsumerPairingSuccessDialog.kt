/*
 * Confirms a completed pairing with an animation and an OK button. OK launches MainActivity with
 * the bundle that MainActivity.createPairingBundle(true) returns. hideCloseButton removes the
 * close button, leaving OK as the dialog's only action.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.extensions.launchActivity
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.main.MainActivity

class ConsumerPairingSuccessDialog : BaseDialogFragment() {

    private fun openMainActivity() {
        launchActivity(MainActivity::class.java, MainActivity.createPairingBundle(true))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext()).apply {
            setAnimationRes(R.raw.pairing_complete_lottie)
            setTitleRes(R.string.pairing_complete)
            setMessageRes(R.string.pairing_complete)
            setPositiveButtonRes(R.string.ok, ::openMainActivity)
            hideCloseButton()
        }.create()
    }
}
