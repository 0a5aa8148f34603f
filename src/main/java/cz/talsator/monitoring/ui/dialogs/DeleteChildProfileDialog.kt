/*
 * Asks the user to confirm deleting a child profile; the Delete button runs whatever action
 * getOnPositiveAction() returns.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R

class DeleteChildProfileDialog : BaseDialogFragment() {

	override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
		return CustomAlertDialogBuilder(requireContext())
			.setTitleRes(R.string.delete_profile)
			.setMessage(getString(R.string.delete_profile_confirmation_message))
			.setPositiveButtonRes(R.string.delete) {
				// If no action is set, the safe call makes the press do nothing.
				getOnPositiveAction()?.invoke()
			}
			.setNegativeButtonRes(R.string.cancel)
			.create()
	}
}
