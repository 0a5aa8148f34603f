/*
 * Asks the user to confirm pairing with the device named in the navigation arguments, then posts a
 * pair of the argument device ID and the answer to the view model's results.
 */
package cz.talsator.clones.ui.pairing

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.navArgs
import cz.gartelix.lois.R
import cz.talsator.clones.dialog.BaseDialogFragment
import cz.talsator.clones.dialog.DialogBuilder
import cz.talsator.clones.helpers.Analytics
import org.koin.androidx.viewmodel.ext.android.viewModel

class PairDialog : BaseDialogFragment() {
    private val viewModel: PairViewModel by viewModel()
    private val args: PairDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return DialogBuilder(requireContext()).apply {
            setTitle(R.string.alert_title_notice)
            setMessage(getString(R.string.pairing_message, args.device.deviceName))
            setPositiveButton(R.string.pairing_action_confirm) {
                // Accept posts true. Decline and cancel both post false for the same device ID, so
                // a refusal is reported the same way whichever path closes the dialog.
                viewModel.results.post(args.deviceId to true)
                Analytics.track("pairing_accept")
            }
            setNegativeButton(R.string.pairing_action_decline) {
                viewModel.results.post(args.deviceId to false)
                Analytics.track("pairing_dismiss")
            }
        }.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Runs when the dialog is cancelled, such as by a back press, so that exit also reports a
        // refusal. Without it, those exits would post no result at all.
        viewModel.results.post(args.deviceId to false)
    }
}
