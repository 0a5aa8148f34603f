/*
 * Tells the user that the other phone declined pairing. Confirming swaps PairingActivity back to
 * the phone pairing fragment.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.pairing.PairingActivity
import ui.navigation.createPhonePairingFragment

class PairingDeclinedDialog : BaseDialogFragment() {

    /**
     * When the dialog is hosted by any activity other than PairingActivity, the safe cast yields
     * null and no fragment is shown.
     */
    private fun onDeclineConfirmed() {
        (activity as? PairingActivity)?.showFragment(createPhonePairingFragment())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext()).apply {
            setTitleRes(R.string.pairing_other_phone_title)
            setMessageRes(R.string.pairing_declined_message)
            setAnimationRes(R.raw.lottie_warning)
            setPositiveButtonRes(R.string.general_btn_ok, ::onDeclineConfirmed)
        }.create()
    }
}
