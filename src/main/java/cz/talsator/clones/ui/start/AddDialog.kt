/*
 * Shows the plus-button dialog offering to add a child or a device. Each button logs its own
 * analytics event and then navigates along the matching Start direction.
 */
package cz.talsator.clones.ui.start

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import cz.gartelix.lois.R
import cz.talsator.clones.helpers.Analytics
import cz.talsator.clones.dialog.BaseDialogFragment
import cz.talsator.clones.dialog.DialogBuilder

class AddDialog : BaseDialogFragment() {
	override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog = DialogBuilder(requireContext()).run {
		setTitle(R.string.button_plus_title)
		setSubtitle(R.string.button_plus_subtitle)

		setFirstButton(R.string.button_add_child) {
			Analytics.logEvent("click_plus_add_child")
			findNavController().navigate(StartDirections.actionAddChild())
		}

		setSecondButton(R.string.button_add_device) {
			Analytics.logEvent("click_plus_add_device")
			findNavController().navigate(StartDirections.actionAddDevice())
		}

		// Cancel only logs its event and does not navigate anywhere.
		setCancelButton {
			Analytics.logEvent("click_plus_cancel")
		}

		build()
	}
}
