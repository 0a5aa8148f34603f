/*
 * Asks the user to confirm kicking a subject, using the device and subject passed as navigation
 * arguments. On yes, the subject is passed to SubjectViewModel.kickSubject inside a coroutine in
 * this dialog's lifecycle scope.
 */
package cz.talsator.clones.ui.subjects

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import cz.gartelix.lois.R
import cz.talsator.clones.dialog.BaseDialogFragment
import cz.talsator.clones.dialog.DialogBuilder
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class KickDialog : BaseDialogFragment() {
	private val args by navArgs<KickDialogArgs>()
	private val vm by viewModel<SubjectViewModel>()

	override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog =
		DialogBuilder(requireContext()).run {
			setTitle(R.string.warning_title)
			// The format string receives the device name first and the subject name second.
			setMessage(getString(R.string.slave_used_message_clone, args.deviceName, args.subject.name))
			setFirstButton(R.string.yes_button_title) {
				lifecycleScope.launch {
					vm.kickSubject(args.subject)
				}
			}
			setNoButton(R.string.no_button_title)
			build()
		}
}
