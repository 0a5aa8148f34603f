/*
 * Drives a device settings screen by running device use cases in coroutines and publishing each
 * outcome as one DevicesState through LiveData. On creation it loads the device list with a forced
 * reload and registers an inner discovery observer. Discovery events then cause either a
 * non-forced reload or a switch to slave monitoring for an added subject. Actions write Loading or
 * DeletingDevice first and then a result, so whichever coroutine writes last decides what the
 * screen shows.
 */
package cz.talsator.monitoring.ui.settings.devices

import app.domain.AddDiscoveryCallbackUseCase
import app.domain.ClearGroupCacheUseCase
import app.domain.DeleteDeviceUseCase
import app.domain.GetFreeDevicesUseCase
import app.domain.GetSubjectByIdUseCase
import app.domain.PairDeviceUseCase
import app.domain.RemoveDiscoveryCallbackUseCase
import app.domain.RefreshDeviceDiscoveryUseCase
import cz.talsator.monitoring.device.models.DeviceRole

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.talsator.monitoring.core.domain.GetDevicesWithStateUseCase
import cz.talsator.monitoring.core.models.DeviceWithState
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.network.exceptions.DeviceHasNoGroupException
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM

import kotlinx.coroutines.CoroutineStart

import timber.log.Timber

class DevicesVM(
    private val getDevicesWithState: GetDevicesWithStateUseCase,
    private val deleteDevice: DeleteDeviceUseCase,
    private val clearGroup: ClearGroupCacheUseCase,
    private val getSubjectById: GetSubjectByIdUseCase,
    private val getFreeDevices: GetFreeDevicesUseCase,
    private val refreshDeviceDiscovery: RefreshDeviceDiscoveryUseCase,
    private val callToMonitor: PairDeviceUseCase,
    private val subscribeDeviceDiscovery: AddDiscoveryCallbackUseCase,
    private val unsubscribeDeviceDiscovery: RemoveDiscoveryCallbackUseCase
) : BaseVM() {
    /**
     * Written only through setSelectedDevice; startMasterMonitoring returns without doing anything
     * while this is null.
     */
    private var selectedDevice: DiscoveryDevice? = null

    private val state = MutableLiveData<DevicesState>(DevicesState.Idle)
    /**
     * Read-only view returned by getState, so only this class can write states.
     */
    private val stateLiveData: LiveData<DevicesState> = state

    /**
     * Held as one instance so the callback registered in init is the same object removed in
     * onCleared.
     */
    private val deviceDiscoveryCallback = DeviceDiscoveryObserver()

    init {
        // loadDevices starts its own coroutine and returns at once, so the subscription is
        // registered without waiting for the list to arrive.
        launch {
            loadDevices(true)
            subscribeDeviceDiscovery.execute(deviceDiscoveryCallback)
        }
    }

    /**
     * Pairs the selected device with the subject, then moves from Loading to StartMonitoring with
     * role MASTER once the pair call returns.
     */
    fun startMasterMonitoring(subject: Subject) {
        if (selectedDevice == null) return
        launch {
            state.value = DevicesState.Loading
            callToMonitor.execute(PairDeviceUseCase.PairDeviceInput(subject.id, getSelectedDevice()!!.deviceId))
            state.value = DevicesState.StartMonitoring(subject, DeviceRole.MASTER)
        }
    }

    /**
     * On success it forces a reload and asks discovery to refresh. A no-internet failure gives
     * NoInternet(false), and any other failure gives DeleteDeviceError.
     */
    fun deleteDevice(deviceId: String) {
        launch {
            state.value = DevicesState.DeletingDevice
            deleteDevice.execute(deviceId)
                .onSuccess {
                    // loadDevices sets Loading straight away, which replaces DeletingDevice.
                    loadDevices(true)
                    refreshDeviceDiscovery.execute()
                }
                .onFailure {
                    state.value = when (it) {
                        is NoInternetException -> DevicesState.NoInternet(false)
                        else -> DevicesState.DeleteDeviceError
                    }
                }
        }
    }

    /**
     * forceLoadingDevices is passed straight to the use case. init and deleteDevice pass true,
     * while discovery events pass false.
     */
    fun loadDevices(forceLoadingDevices: Boolean) {
        launch {
            state.value = DevicesState.Loading

            getDevicesWithState.execute(forceLoadingDevices)
                .onSuccess { devices ->
                    state.value = DevicesState.DevicesFound(devices)
                }
                .onFailure { error ->
                    when (error) {
                        is DeviceHasNoGroupException -> {
                            // A device with no group first has its group cache cleared. The state
                            // becomes NoGroupError only if that clearing succeeds, and Error with
                            // the clearing failure otherwise.
                            clearGroup.execute()
                                .onSuccess { state.value = DevicesState.NoGroupError }
                                .onFailure { state.value = DevicesState.Error(it) }
                        }
                        is NoInternetException -> state.value = DevicesState.NoInternet(true)
                        else -> {
                            state.value = DevicesState.Error(error)
                        }
                    }
                }
        }
    }


    fun getState(): LiveData<DevicesState> {
        return stateLiveData
    }

    fun loadFreeDevices() {
        launch {
            state.value = DevicesState.Loading
            // No failure branch here, unlike the other loads; the result is shown as FreeDevices
            // directly.
            val devices = getFreeDevices.execute()
            Timber.d("Free active devices: $devices")
            state.value = DevicesState.FreeDevices(devices)
        }
    }

    override fun onCleared() {
        // Under standard coroutine rules, ATOMIC start lets the block begin even if its scope is
        // already cancelled, so removing the callback is still attempted. super.onCleared runs
        // only after the unsubscribe call returns.
        launch(start = CoroutineStart.ATOMIC) {
            unsubscribeDeviceDiscovery.execute(deviceDiscoveryCallback)
            super.onCleared()
        }
    }

    fun getSelectedDevice(): DiscoveryDevice? {
        return selectedDevice
    }

    fun setSelectedDevice(device: DiscoveryDevice?) {
        selectedDevice = device
    }

    /**
     * Inner class so that callbacks can write this instance's state and use its launch.
     */
    private inner class DeviceDiscoveryObserver : DeviceDiscoveryCallback {
        override fun onSubjectAdded(subjectId: String) {
            launch {
                state.value = DevicesState.Loading
                getSubjectById.execute(subjectId)
                    .onSuccess {
                        // A null subject falls back to Idle instead of starting monitoring.
                        state.value = it?.let { subject -> DevicesState.StartMonitoring(subject, DeviceRole.SLAVE) } ?: DevicesState.Idle
                    }
                    .onFailure {
                        Timber.tag("DevicesVM\$onCallToMonitor").e("No subject found due to: $it")
                        state.value = DevicesState.Idle
                    }
            }
        }

        override fun onDevicesDiscovered(devices: List<DiscoveryDevice>) {
            Timber.d("onDeviceListRefreshed: $devices")
            // The discovered list itself is only logged; the screen reloads devices without
            // forcing.
            loadDevices(false)
        }
    }

    /**
     * The single state the screen renders; exactly one value is current at a time.
     */
    sealed interface DevicesState {
        data object Idle : DevicesState
        data object Loading : DevicesState

        data class StartMonitoring(val subject: Subject, val monitorUnit: DeviceRole) : DevicesState
        /**
         * Value classes wrap one list or flag each and carry no extra fields.
         */
        @JvmInline
        value class DevicesFound(val devices: List<DeviceWithState>) : DevicesState
        @JvmInline
        value class FreeDevices(val devices: List<DiscoveryDevice>) : DevicesState

        @JvmInline
        value class Error(val exception: Throwable) : DevicesState
        @JvmInline
        value class NoInternet(val forceLoadingDevices: Boolean) : DevicesState
        data object NoGroupError : DevicesState

        data object DeletingDevice : DevicesState
        data object DeleteDeviceError : DevicesState
    }
}
