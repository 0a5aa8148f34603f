/*
 * Tells the user a camera was paired and chooses where to go next. The camera and the
 * can-start-monitor flag travel in the arguments bundle, so a fragment the system recreates
 * through the empty constructor reads them back the same way. When the flag is true, the positive
 * button opens the full-screen yearly sale screen with that camera. When the flag is false, and
 * also on close, the dialog switches its host to the camera list, but only if the host is an
 * IpCameraActivity.
 */
package cz.talsator.monitoring.dialogs

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.extensions.launchActivity
import app.paywall.SaleScreen
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.dialogs.BaseDialogFragment
import cz.talsator.monitoring.ui.dialogs.CustomAlertDialogBuilder
import cz.talsator.monitoring.ui.ipCamera.IpCameraActivity
import cz.talsator.monitoring.ui.ipCamera.fragments.IpCameraListFragment

@Suppress("DEPRECATION")
class CameraPairedSuccessDialog() : BaseDialogFragment() {

    private companion object {}

    /**
     * Values go into arguments, not fields, so they survive recreation, which calls the empty
     * constructor.
     */
    constructor(camera: GenericCamera, canStartMonitor: Boolean) : this() {
        arguments = bundleOf(
            "camera" to camera,
            "can_start_monitor" to canStartMonitor,
        )
    }

    /**
     * Example: with canStartMonitor true, the button shows the pro label and opens the sale
     * screen; with false, it shows OK and goes to the camera list.
     */
    private fun onPositiveClicked(canStartMonitor: Boolean, dialog: CameraPairedSuccessDialog, camera: GenericCamera?) {
        if (canStartMonitor) {
            dialog.launchActivity(
                FullScreenDialogActivity::class.java,
                FullScreenDialogActivity.createArguments(SaleScreen.YEARLY_SALE, camera)
            )
        } else openCameraList()
    }

    private fun onCancelClicked(dialog: CameraPairedSuccessDialog) {
        dialog.openCameraList()
    }

    /**
     * The safe cast makes this do nothing under any other host. Otherwise it swaps in a new camera
     * list fragment and sets RESULT_OK on the activity.
     */
    private fun openCameraList() {
        (activity as? IpCameraActivity)?.run {
            showFragment(IpCameraListFragment(), true)
            setResult(Activity.RESULT_OK)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // API 33 and later use the typed getter. Older versions use the untyped one with a safe
        // cast, so camera can be null here.
        val camera =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                requireArguments().getParcelable("camera", GenericCamera::class.java)
            else
                requireArguments().getParcelable("camera") as? GenericCamera
        // A missing key reads as false, which means the OK button and the camera-list path.
        val canStartMonitor = requireArguments().getBoolean("can_start_monitor")


        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.title_camera_paired)
            .setMessage(getString(R.string.msg_dialog_camera_paired, camera?.title))
            .setAnimationRes(R.raw.lottie_dialog_checked)
            .setPositiveButtonRes(if (canStartMonitor) R.string.btn_dialog_camera_paired_pro else R.string.btn_ok) {
                onPositiveClicked(canStartMonitor, this, camera)
            }
            .setCloseAction { onCancelClicked(this) }
            .create()
    }
}
