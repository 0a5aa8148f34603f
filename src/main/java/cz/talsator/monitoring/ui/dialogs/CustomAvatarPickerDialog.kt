/*
 * Lets the user choose where an avatar image comes from and passes that choice to SubjectsVM: the
 * positive button reports MediaSource.CAMERA and the negative button MediaSource.GALLERY.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.subjects.SubjectsVM
import app.ui.MediaSource
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class CustomAvatarPickerDialog : BaseDialogFragment() {

	/**
	 * Scoped to the host activity, so the choice reaches the same SubjectsVM instance the activity
	 * and its other fragments use.
	 */
	private val viewModel by activityViewModel<SubjectsVM>()

	override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
		return CustomAlertDialogBuilder(requireContext())
			.setTitleRes(R.string.picker_title)
			.setMessage(getString(R.string.picker_message))
			.setPositiveButtonRes(R.string.use_camera) { viewModel.onImagePickerOptionSelected(MediaSource.CAMERA) }
			.setNegativeButtonRes(R.string.use_gallery) { viewModel.onImagePickerOptionSelected(MediaSource.GALLERY) }
			.create()
	}
}
