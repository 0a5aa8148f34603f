/*
 * Lets the user choose a free device and start monitoring a subject. onCreate reads an optional
 * subject from the intent, observes DevicesVM state, wires up the adapter and buttons, and then
 * asks the view model to load free devices. Selecting a row shows the start button and stores the
 * device in the view model, and the start button asks the view model to start master monitoring
 * for the subject. A resulting StartMonitoring state opens MasterActivity or SlaveActivity,
 * depending on the role it carries.
 */
package cz.talsator.monitoring.ui.selectFreeDevices

import android.os.Build
import android.os.Bundle
import androidx.core.view.isVisible
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivity
import cz.talsator.monitoring.ui.settings.devices.DevicesVM
import cz.talsator.monitoring.databinding.ActivitySelectFreeDevicesBinding
import app.extensions.launchActivity
import app.extensions.lockPortraitOrientation
import app.extensions.observeLiveData
import app.extensions.setSafeClickListener
import app.mapper2.toGenericSubject
import org.koin.androidx.viewmodel.ext.android.viewModel
import cz.talsator.monitoring.device.models.DeviceRole

class SelectFreeDevicesActivity : BaseActivity<ActivitySelectFreeDevicesBinding>() {

    private val devicesVM: DevicesVM by viewModel()
    private var subject: Subject? = null

    companion object

    /**
     * The callback runs only on row clicks, after the binding exists, and deselecting hides the
     * start button while leaving the device stored in the view model unchanged.
     */
    private val freeDevicesAdapter: FreeDevicesAdapter by lazy {
        FreeDevicesAdapter { enabled, device ->
            withBinding {
                start.isVisible = enabled
                if (enabled) {
                    devicesVM.setSelectedDevice(device)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()
        val binding = ActivitySelectFreeDevicesBinding.inflate(layoutInflater)
        bindWithLoadingOverlay(binding)

        // From API 33 onward the typed overload is used, while older versions use the untyped call
        // with a safe cast, so an extra of the wrong type leaves subject null.
        if (intent.hasExtra("subject")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                subject = intent.getParcelableExtra("subject", Subject::class.java)
            } else {
                @Suppress("DEPRECATION")
                subject = intent.getParcelableExtra("subject") as? Subject
            }
        }

        observeLiveData(devicesVM.getState()) { handleState(it) }

        withBinding {
            deviceList.adapter = freeDevicesAdapter
            start.setSafeClickListener {
                Logging.logInfo("SelectFreeDevicesActivity\$onCreate", "start clicked")
                // When there is no subject, a click only logs and does nothing else.
                subject?.let { devicesVM.startMasterMonitoring(it) }
            }
            closeButton.setOnClickListener {
                Logging.logInfo("SelectFreeDevicesActivity\$onCreate", "close clicked")
                finish()
            }
        }
        devicesVM.loadFreeDevices()
    }

    private fun handleState(state: DevicesVM.DevicesState) {
        // The loading overlay is shown only in the Loading state, and every other state hides it.
        setLoading(state is DevicesVM.DevicesState.Loading)

        when (state) {
            is DevicesVM.DevicesState.FreeDevices -> freeDevicesAdapter.submitList(state.devices)
            is DevicesVM.DevicesState.StartMonitoring ->
                when (state.monitorUnit) {
                    // The master screen receives a one-element array of the subject converted to a
                    // generic subject, while the slave screen receives the subject unchanged.
                    DeviceRole.MASTER ->
                        launchActivity(
                            MasterActivity::class.java,
                            MasterActivity.createArgsForSubjects(arrayOf(state.subject.toGenericSubject()))
                        )
                    DeviceRole.SLAVE -> launchActivity(SlaveActivity::class.java, SlaveActivity.createArgs(state.subject))
                    else -> Unit
                }
            else -> Unit
        }
    }
}
