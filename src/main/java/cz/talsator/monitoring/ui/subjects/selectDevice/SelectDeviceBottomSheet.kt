/*
 * Bottom sheet that lets the user pick one discovered device for a subject and then start with it.
 * newInstance packs the subject, the device list and a call-to-monitor flag into the fragment
 * arguments. onViewCreated reads them back with fallbacks and passes them to the Compose
 * SelectDeviceContent screen in the compose root. The chosen device is held in Compose state. The
 * start action sends it to SubjectsVM or MainActivityVM, depending on the flag and the host
 * activity, and then dismisses the sheet.
 */
package cz.talsator.monitoring.ui.subjects.selectDevice

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import cz.talsator.monitoring.databinding.ComposeFragmentBinding
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Subject
import app.extensions.getBooleanOr
import cz.talsator.monitoring.ui.dialogs.BaseBottomSheetDialogFragment
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.main.MainActivityVM
import cz.talsator.monitoring.ui.subjects.SubjectsActivity
import cz.talsator.monitoring.ui.subjects.SubjectsVM
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class SelectDeviceBottomSheet : BaseBottomSheetDialogFragment<ComposeFragmentBinding>() {

    companion object {

        /**
         * Values go through arguments rather than constructor parameters, so they survive when the
         * system recreates the fragment.
         */
        fun newInstance(subject: Subject, devices: List<DiscoveryDevice>, onlyCallToMonitor: Boolean): SelectDeviceBottomSheet {
            return SelectDeviceBottomSheet()
                .apply {
                    arguments = bundleOf(
                        "subject" to subject,
                        "devices" to devices,
                        "only_call_to_monitor" to onlyCallToMonitor
                    )
                }
        }
    }

    /**
     * Both view models are shared with the host activity, and Start uses only the one that matches
     * the flag or the activity type.
     */
    private val mainActivityVM: MainActivityVM by activityViewModel()
    private val subjectsVM: SubjectsVM by activityViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ComposeFragmentBinding.inflate(layoutInflater)

        return createRootView(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Typed getters are only available from API 33
        val subject = arguments
            ?.let {
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelable("subject", Subject::class.java)
                } else {
                    // Older APIs read the value untyped and cast it safely, so a wrong type
                    // becomes null and falls back to a default Subject().
                    @Suppress("DEPRECATION")
                    it.getParcelable<Parcelable>("subject") as? Subject
                }
            }
            ?: Subject()
        // A missing bundle or list gives an empty list, so the sheet still opens, just with
        // nothing to pick.
        val devices: List<DiscoveryDevice> = arguments
            ?.let {
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelableArrayList("devices", DiscoveryDevice::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelableArrayList<DiscoveryDevice>("devices")
                }
            }
            ?: emptyList()
        // False sends Start to the host-activity branches instead of the call-to-monitor path.
        val onlyCallToMonitor = arguments.getBooleanOr("only_call_to_monitor", false)

        views {
            root.setContent {
                // The selection starts as null and survives recomposition through remember, but it
                // is not saved across fragment recreation.
                val selectedDevice = remember { mutableStateOf<DiscoveryDevice?>(null) }

                SelectDeviceContent(
                    subjectName = subject.name,
                    devices = devices,
                    selectedDevice = selectedDevice.value,
                    actions = SelectDeviceActions(
                        closeClicked = { dismiss() },
                        selected = { selectedDevice.value = it },
                        startClicked = {
                            if (onlyCallToMonitor) {
                                // The call-to-monitor flag takes priority over the host activity
                                // check. This branch and the ones below need a selected device,
                                // because the !! throws while the selection is still null.
                                subjectsVM.showAudioWithMonitor(subject, selectedDevice.value!!)
                            } else if (activity is MainActivity) {
                                mainActivityVM.start(subject, selectedDevice.value!!)
                            } else if (activity is SubjectsActivity) {
                                // If the host is neither activity, nothing is started, but the
                                // sheet is still dismissed.
                                subjectsVM.start(subject, selectedDevice.value!!)
                            }
                            dismiss()
                        }
                    )
                )
            }
        }
    }
}
