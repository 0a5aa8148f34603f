/*
 * Confirms switching a device to slave monitoring of a chosen subject. The constructor stores the
 * device id, the device name and the parcelable Subject in the arguments. onCreateDialog reads
 * them back and shows a message naming the device and subject. On Apply, it hands the id and
 * subject to whichever activity-scoped view model matches the host activity.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.subjects.SubjectsActivity
import cz.talsator.monitoring.ui.subjects.SubjectsVM
import app.extensions.getStringOr
import ui.main.MainActivityVM
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class KickSlaveDialog() : BaseDialogFragment() {
    /**
     * Both view models are scoped to the host activity, so calls made here reach the same
     * instances that the activity's screens use.
     */
    private val subjectsVm: SubjectsVM by activityViewModel()
    private val kickVm: MainActivityVM by activityViewModel()


    constructor(
        deviceId: String,
        deviceName: String,
        subject: Subject
    ) : this() {
        arguments = bundleOf(
            "device_id" to deviceId,
            "device_name" to deviceName,
            "subject" to subject
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val deviceId: String = arguments.getStringOr("device_id", "")
        val deviceName: String = arguments.getStringOr("device_name", "")
        val subject: Subject = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= 33) {
                args.getParcelable("subject", Subject::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>("subject") as? Subject
            }
        } ?: Subject()

        return CustomAlertDialogBuilder(requireContext())
            .setTitle(R.string.work_mode)
            .setMessage(
                getString(
                    R.string.selecting_subject_on_master,
                    deviceName,
                    subject.name
                )
            )
            .setPositiveButtonRes(R.string.apply)
            {
                // When the host is neither of these two activities, Apply runs no view-model call.
                when (activity) {
                    is MainActivity -> kickVm.kickSlaveAndStartSlaveMonitoring(deviceId, subject)
                    is SubjectsActivity -> subjectsVm.kickSlaveAndStartSlaveMonitoring(deviceId, subject)
                }
            }
            .setNegativeButtonRes(R.string.cancel)
            .create()
    }
}
