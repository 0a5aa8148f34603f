/*
 * Reports the user's answer to a pairing request to the activity-scoped ProducerVM. Accept sends
 * true, while both the decline button and the close action send false. Only the two buttons log
 * analytics events, so closing is not recorded.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import app.extensions.getStringOr
import cz.talsator.monitoring.ui.pairing.fragments.producer.ProducerVM
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Asks whether to accept a pairing request from the named device. */
class PairingRequestDialog() : BaseDialogFragment() {

    /**
     * Keeps the device name in arguments so it is still available after the fragment is recreated.
     */
    constructor(deviceName: String) : this() {
        arguments = bundleOf("device_name" to deviceName)
    }

    private val producerVm by activityViewModel<ProducerVM>()

    private fun onAcceptClick() {
        logEvent("pairing_accept")
        producerVm.acceptPairing(true)
    }

    private fun onDismissClick() {
        logEvent("pairing_dismiss")
        producerVm.acceptPairing(false)
    }

    private fun onCancelClick() {
        producerVm.acceptPairing(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext()).apply {
            setTitleRes(R.string.pairing_accept_title)
            // Fills the message template with the stored device name, or with an empty name if
            // none was stored.
            setMessage(String.format(requireContext().getString(R.string.pairing_accept_message), arguments.getStringOr("device_name", "")))
            setPositiveButtonRes(R.string.pairing_accept_positive_button, ::onAcceptClick)
            setNegativeButtonRes(R.string.pairing_accept_negative_button, ::onDismissClick)
            setCloseAction(::onCancelClick)
        }.create()
    }
}
