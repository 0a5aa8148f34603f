/*
 * Warning dialog whose single OK button starts PairingActivity.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import app.extensions.launchActivity
import cz.talsator.monitoring.ui.pairing.PairingActivity

class NoGroupErrorDialog : BaseDialogFragment() {

    private fun openPairing() {
        // Passes no bundle, unlike the after-login launch of MainActivity, so PairingActivity
        // receives no extra arguments from this dialog.
        launchActivity(PairingActivity::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext()).apply {
            setTitleRes(R.string.pairing_other_phone_title)
            setMessageRes(R.string.pairing_disabled_qr_message)
            setAnimationRes(R.raw.lottie_warning)
            setPositiveButtonRes(R.string.general_btn_ok, ::openPairing)
        }.create()
    }
}
