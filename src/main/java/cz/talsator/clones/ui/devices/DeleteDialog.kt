/*
 * Asks the user to confirm deleting the device passed in the navigation arguments. Choosing yes
 * hands the device to DeleteViewModel in a coroutine that keeps running after the dialog is
 * dismissed. The no button gets only a title and no handler.
 */
package cz.talsator.clones.ui.devices

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import cz.talsator.annie2.dialogs.negativeButton
import cz.talsator.clones.dialogs.BaseDialogFragment
import cz.talsator.clones.dialogs.DialogBuilder
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeleteDialog : BaseDialogFragment() {

    private val viewModel by viewModel<DeleteViewModel>()

    private val navArgs by navArgs<DeleteDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return DialogBuilder(requireContext()).apply {
            setTitle(cz.gartelix.lois.R.string.warning_title)

            // For a device named "Phone", the message is the delete string followed by " Phone?".
            setMessage(getString(cz.gartelix.lois.R.string.delete) + " ${navArgs.device.getName()}?")

            positiveButton(cz.gartelix.lois.R.string.yes_button_title) {
                // NonCancellable lets the deletion finish after the dialog is gone
                lifecycleScope.launch(NonCancellable) {
                    viewModel.deleteDevice(navArgs.device)
                }
            }
            // No action is passed, so this button does nothing beyond what the shared helper does.
            negativeButton(
                cz.gartelix.lois.R.string.no_button_title
            )
        }.create()
    }
}
