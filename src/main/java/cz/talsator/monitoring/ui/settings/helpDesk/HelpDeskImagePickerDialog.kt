/*
 * Shows a dialog for choosing the camera or the gallery as the image source and passes the choice
 * to the activity-scoped HelpDeskVM, whose feedback states drive HelpDeskFragment's camera and
 * gallery launchers.
 */
package cz.talsator.monitoring.ui.settings.helpDesk

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.dialogs.BaseDialogFragment
import cz.talsator.monitoring.ui.dialogs.CustomAlertDialogBuilder
import app.ui.MediaSource
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class HelpDeskImagePickerDialog : BaseDialogFragment() {

    /**
     * Same instance as HelpDeskFragment's, since both are scoped to the activity.
     */
    private val viewModel: HelpDeskVM by activityViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.select_image_title)
            .setMessage(getString(R.string.select_from))
            .setPositiveButtonRes(R.string.picker_camera) { viewModel.onImagePickerOptionSelected(MediaSource.CAMERA) }
            .setNegativeButtonRes(R.string.picker_gallery) { viewModel.onImagePickerOptionSelected(MediaSource.GALLERY) }
            .create()
    }
}
