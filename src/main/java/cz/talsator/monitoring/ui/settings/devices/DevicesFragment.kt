/*
 * Lists the devices of the group and starts the pairing, deletion and monitoring flows from that
 * list. Device state comes from an activity-scoped DevicesVM shared with the hosting activity, and
 * FCM state comes from a fragment-scoped FcmVM. handleDevicesState turns each DevicesState into a
 * loading overlay, the list, a dialog or navigation to another activity. Three paths force a fresh
 * device load: a group change reported over FCM, a successful pairing result, and the no-internet
 * retry when the state asks for it. The adapter's delete callback only opens a dialog.
 */
package cz.talsator.monitoring.ui.settings.devices

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.extensions.observeLiveData
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.extensions.openActivity
import app.mapper2.toGenericSubject
import cz.talsator.monitoring.device.models.DeviceRole
import app.ui.binding.RecyclerListBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.DeviceWithState
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.dialogs.DeleteDeviceDialog
import cz.talsator.monitoring.ui.dialogs.NoGroupErrorDialog
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivity
import cz.talsator.monitoring.ui.pairing.PairingActivity
import cz.talsator.monitoring.ui.settings.BaseSettingsFragment
import cz.talsator.monitoring.ui.settings.devices.DevicesVM.DevicesState
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class DevicesFragment : BaseSettingsFragment<RecyclerListBinding>() {
    private val devicesViewModel: DevicesVM by activityViewModel()

    private val fcmViewModel: FcmVM by viewModel()

    private val deviceAdapter by lazy { createDeviceAdapter() }

    /**
     * Registered while the fragment is being constructed, because the Activity Result API requires
     * registration before the fragment is created. The pairing activity's result comes back to
     * onPairingResult.
     */
    private val pairingLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result -> onPairingResult(result) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return setupLoadingView(RecyclerListBinding.inflate(inflater, container, false),
            R.string.settings_devices
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observe devices state
        observeLiveData(devicesViewModel.getState(), ::handleDevicesState)
        // observe fcm state
        observeLiveData(fcmViewModel.state, ::handleFcmState)

        // bind views
        bindViews()
    }


    private fun handleDevicesState(state: DevicesState) {
        // Runs first for every state, so any state other than Loading and DeletingDevice switches
        // the overlay off.
        updateLoading(state)
        when (state) {
            is DevicesState.DevicesFound -> {
                showDevices(state.devices)
            }
            DevicesState.NoGroupError -> {
                showDialog(NoGroupErrorDialog())
            }
            DevicesState.DeleteDeviceError -> {
                showErrorDialog(messageRes = R.string.error_msg_delete_device)
            }
            is DevicesState.NoInternet -> {
                showButtonDialog(R.string.no_internet_message) {
                    // The retry reloads only when the failed request was a forced load; otherwise
                    // closing the dialog does nothing more.
                    if (state.forceLoadingDevices) {
                        devicesViewModel.loadDevices(forceLoadingDevices = true)
                    }
                }
            }
            is DevicesState.StartMonitoring -> {
                // A SLAVE role opens SlaveActivity with the subject as it is, while MASTER first
                // converts it with toGenericSubject. Any other role opens nothing.
                when (state.monitorUnit) {
                    DeviceRole.SLAVE -> {
                        openActivity(
                            SlaveActivity::class.java,
                            SlaveActivity.createArgs(state.subject)
                        )
                    }
                    DeviceRole.MASTER -> {
                        openActivity(
                            MasterActivity::class.java,
                            MasterActivity.createArgs(state.subject.toGenericSubject())
                        )
                    }
                    else -> {}
                }
            }
            is DevicesState.Error -> {
                Logging.logError(
                    DevicesFragment::class.java.simpleName,
                    "Devices state failed due to ${state.exception}"
                )
                showErrorDialog(messageRes = R.string.unknown_error)
            }
            // Loading and DeletingDevice need no action here because updateLoading has already
            // shown their overlay.
            DevicesState.Loading -> {

            }
            DevicesState.DeletingDevice -> {

            }
            else -> {

            }
        }
    }

    private fun handleFcmState(state: FcmVM.FcmState) {
        when (state) {
            FcmVM.FcmState.GroupChanged -> {
                Timber.d("FCM Group changed - get devices online")
                // A group change makes the shown list out of date, so a forced load is requested.
                // All other FCM states are ignored.
                devicesViewModel.loadDevices(forceLoadingDevices = true)
            }
            else -> {}
        }
    }

    private fun onPairingResult(result: ActivityResult) {
        // check result
        if (result.resultCode == Activity.RESULT_OK) {
            // result is OK refresh whole list
            devicesViewModel.loadDevices(forceLoadingDevices = true)
        }
    }

    private fun showDevices(devices: List<DeviceWithState>) = withBinding {
        // The title is the group_devices text, a space and the count. For example, three devices
        // give that text followed by " 3".
        titleText.text =
            String.format("${getString(R.string.group_devices)} ${devices.size}")
        // submitList diffs the new list against the adapter's previous one, so only rows that
        // changed are rebound.
        deviceAdapter.submitList(devices)
    }

    private fun updateLoading(state: DevicesState) {
        // DeletingDevice shows deleting_device and Loading shows loading_devices. For every other
        // state the overlay is hidden and no text is passed.
        loading(
            state is DevicesState.Loading || state is DevicesState.DeletingDevice,
            if (state is DevicesState.DeletingDevice) R.string.deleting_device
            else if (state is DevicesState.Loading) R.string.loading_devices
            else null
        )
    }

    private fun bindViews() = withBinding {
        // add device listener
        button.setOnClickListener {
            // Pairing opens as PRODUCER with closePairing set. It is started through
            // pairingLauncher so that its result reaches onPairingResult.
            val intent = Intent(requireContext(), PairingActivity::class.java)
            // put arguments
            intent.putExtras(
                PairingActivity.createArguments(
                    pairingFragmentType = PairingActivity.PairingFragmentType.PRODUCER,
                    closePairing = true
                )
            )
            // start activity result
            pairingLauncher.launch(intent)
        }

        // recycler view setup
        recyclerView.apply {
            setHasFixedSize(true)

            adapter = deviceAdapter
        }
    }

    private fun createDeviceAdapter() = DeviceAdapter { device ->
        // show dialog for device delete
        showDialog(DeleteDeviceDialog(device))
    }

}
