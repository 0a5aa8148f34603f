/*
 * Lets the user pick one of a subject's discovered devices to call, showing one outlined button
 * per device in a vertical list. The subject, the device list and the mode flag travel in the
 * fragment arguments. The secondary constructor writes them and onCreateDialog reads them back, so
 * they survive recreation. A tap either asks the subjects view model only to call, or asks the
 * host activity's view model to call and start master monitoring. The dialog then closes.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.extensions.getBooleanOr
import com.google.android.material.button.MaterialButton
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.subjects.SubjectsActivity
import cz.talsator.monitoring.ui.subjects.SubjectsVM
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import ui.main.MainActivityVM

class CallToMonitorDialog() : BaseDialogFragment() {

    /**
     * Both view models are scoped to the host activity, so calls made here act on the same
     * instances that activity uses.
     */
    private val mainViewModel by activityViewModel<MainActivityVM>()

    private val subjectsViewModel by activityViewModel<SubjectsVM>()

    private fun onDeviceClicked(onlyCallToMonitor: Boolean, subject: Subject, device: DiscoveryDevice, view: View) {
        if (onlyCallToMonitor) {
            subjectsViewModel.callToMonitor(subject, device)
        } else {
            // Only MainActivity and SubjectsActivity are handled. Under any other host nothing is
            // called, but the dialog is still dismissed below.
            when (activity) {
                is MainActivity -> mainViewModel.callToMonitorAndStartMasterMonitoring(subject, device)
                is SubjectsActivity -> subjectsViewModel.callToMonitorAndStartMasterMonitoring(subject, device)
            }
        }

        dismiss()
    }

    /**
     * The no-argument constructor must remain so the system can recreate the fragment. This one
     * stores its inputs as arguments rather than fields so they are restored after recreation.
     */
    constructor(subject: Subject, devices: List<DiscoveryDevice>, onlyCallToMonitor: Boolean) : this() {
        arguments = bundleOf(
            "subject" to subject,
            "devices" to devices,
            "only_call_to_monitor" to onlyCallToMonitor,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // API 33 (TIRAMISU) added the typed getParcelable, and older versions use the deprecated
        // untyped call with a safe cast. Missing arguments or a value that is not a Subject fall
        // back to a default Subject().
        val subject = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("subject", Subject::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>("subject") as? Subject
            }
        } ?: Subject()
        // Missing arguments or a missing list give an empty list, which produces a dialog with no
        // device buttons.
        val devices: List<DiscoveryDevice> = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelableArrayList("devices", DiscoveryDevice::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelableArrayList<DiscoveryDevice>("devices")
            }
        } ?: listOf()
        // When the flag is absent it defaults to false, the call-and-start-monitoring mode.
        val onlyCallToMonitor = arguments.getBooleanOr("only_call_to_monitor", false)

        val customAlertDialogBuilder = CustomAlertDialogBuilder(requireContext())

        customAlertDialogBuilder.setTitleRes(R.string.call_to_client)
        customAlertDialogBuilder.setTitle(getString(R.string.call_to, subject.name))
        val container = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
        }

        for (device in devices) {
            val button = MaterialButton(
                requireContext(),
                null,
                com.google.android.material.R.attr.materialButtonOutlinedStyle,
            ).apply {
                text = device.deviceName
                // Each listener captures its own device, so the tapped button decides which device
                // is called.
                setOnClickListener { onDeviceClicked(onlyCallToMonitor, subject, device, it) }
            }

            container.addView(button)
        }

        customAlertDialogBuilder.addCustomView(container)

        return customAlertDialogBuilder.create()
    }
}
