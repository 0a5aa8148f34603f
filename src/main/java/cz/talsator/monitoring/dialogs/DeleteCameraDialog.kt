/*
 * Asks the user to confirm deleting a camera and sends the deletion to one of three
 * activity-scoped view models. The camera and the bottom-sheet flag travel in the arguments bundle
 * so they survive recreation. On confirm, the route depends first on that flag and then on the
 * type of the host activity.
 */
package cz.talsator.monitoring.dialogs

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.extensions.getBooleanOr
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import ui.main.MainActivityVM
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.dialogs.BaseDialogFragment
import cz.talsator.monitoring.ui.dialogs.CustomAlertDialogBuilder
import cz.talsator.monitoring.ui.ipCamera.CameraVM
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.subjects.SubjectsVM

class DeleteCameraDialog() : BaseDialogFragment() {

    /**
     * The parcelable camera and the flag are stored in arguments, so the no-argument constructor
     * used on recreation can read them back.
     */
    constructor(onvifCamera: GenericCamera, isFromSubjectBottomSheet: Boolean) : this() {
        arguments = bundleOf(
            "camera" to onvifCamera,
            "from_subjects_bottom_sheet" to isFromSubjectBottomSheet
        )
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {

        // If the argument is missing, or the cast fails on older APIs, the dialog falls back to a
        // default-constructed GenericCamera instead of null.
        val camera =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requireArguments().getParcelable("camera", GenericCamera::class.java)
        else
            requireArguments().getParcelable("camera") as? GenericCamera) ?: GenericCamera()

        // The flag defaults to false when it is absent.
        val fromSubjectBottomSheet = arguments.getBooleanOr("from_subjects_bottom_sheet", false)

        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.dialog_delete_camera_title)
            .setMessage("${getString(R.string.dialog_delete_camera_message)} ${camera.title}?")
            .setPositiveButtonRes(R.string.btn_delete) {
                onDeleteConfirmed(fromSubjectBottomSheet, this, camera)
            }.setNegativeButtonRes(R.string.btn_cancel)
            .create()
    }

    /**
     * Koin's activityViewModel is lazy and scoped to the host activity, so each of these is
     * resolved on first use in the delete handler and shares state with the host's other
     * fragments.
     */
    private val cameraVm: CameraVM by activityViewModel()

    private val cameraListVm: MainActivityVM by activityViewModel()

    private val subjectsVm: SubjectsVM by activityViewModel()

    /**
     * The flag wins first and sends the full camera to SubjectsVM. Otherwise a MainActivity host
     * deletes by camera.id through MainActivityVM, and any other host passes the full camera to
     * CameraVM.
     */
    private fun onDeleteConfirmed(
        isFromSubjectBottomSheet: Boolean,
        dialog: DeleteCameraDialog,
        camera: GenericCamera
    ) {
        if (isFromSubjectBottomSheet)
            dialog.subjectsVm.deleteCamera(camera)
        else
            if (activity is MainActivity)
                dialog.cameraListVm.deleteCamera(camera.id)
            else
                dialog.cameraVm.deleteCamera(camera)
    }
}
