/*
 * Backs the camera management screen. It loads the account's camera list, registers, updates and
 * deletes cameras, runs ONVIF discovery and reads premium status. Each operation runs inside
 * BaseVM's launch and reports its outcome through LiveData. List loads and all write outcomes
 * share the single cameraState stream, so whichever operation writes last is what observers see.
 * Registration checks in a fixed order: IP format, duplicate hostname, ONVIF connection, then the
 * register call. Validation also publishes to ipAddressState, and discovery and premium each have
 * their own stream.
 */
package cz.talsator.monitoring.ui.ipCamera

import android.net.InetAddresses
import android.os.Build
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.DeleteCameraUseCase
import app.domain.GetAllCamerasUseCase
import app.domain.IsUserAccountPremiumUseCase
import app.domain.OnvifCheckCredentialsUseCase
import app.domain.OnvifDiscoveryUseCase
import app.domain.RegisterCameraUseCase
import app.domain.UpdateCameraUseCase
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.onvif.exceptions.OnvifException

class CameraVM(
    private val getIpCameras: GetAllCamerasUseCase,
    private val registerCamera: RegisterCameraUseCase,
    private val checkOnvifCredentials: OnvifCheckCredentialsUseCase,
    private val deleteCamera: DeleteCameraUseCase,
    private val updateCamera: UpdateCameraUseCase,
    private val onvifDiscovery: OnvifDiscoveryUseCase,
    private val isUserAccountPremium: IsUserAccountPremiumUseCase,
) : BaseVM() {

    /**
     * Mixes list content (Loaded) with outcomes of register, update and delete, so after any write
     * the screen holds an outcome, not the list, until getAllCameras runs again.
     */
    sealed interface CameraState {
        data object Idle : CameraState
        data object Loading : CameraState

        @JvmInline
        value class Loaded(val cameras: List<GenericCamera>) : CameraState
        data class CameraRegistered(
            val camera: GenericCamera,
            val manufacturer: String,
            val model: String,
        ) : CameraState

        data object CameraAlreadyAdded : CameraState

        @JvmInline
        value class CameraUpdated(val camera: GenericCamera) : CameraState

        data object CameraDeleted : CameraState

        data object WrongHost : CameraState
        data object WrongCredentials : CameraState

        data object Error : CameraState
        data object RegisterCameraError : CameraState
        data object UpdateCameraError : CameraState
        data object DeleteCameraError : CameraState
        data object NoInternetError : CameraState
    }

    /**
     * Written by registerCamera, updateCamera, deleteCamera, getAllCameras and resetCameraState.
     */
    private val _cameraState = MutableLiveData<CameraState>()
    val cameraState: LiveData<CameraState> get() = _cameraState

    sealed interface IpAddressState {
        data object Valid : IpAddressState
        data object WrongFormat : IpAddressState
        data object Empty : IpAddressState
    }

    private val _ipAddressState = MutableLiveData<IpAddressState>()
    val ipAddressState: LiveData<IpAddressState> get() = _ipAddressState

    sealed interface OnvifDiscoveryState {
        data object Loading : OnvifDiscoveryState
        @JvmInline value class Success(val cameras: List<GenericCamera>) : OnvifDiscoveryState
        data object Error : OnvifDiscoveryState
    }

    private val _onvifDiscoveryState = MutableLiveData<OnvifDiscoveryState>()
    val onvifDiscoveryState: LiveData<OnvifDiscoveryState> get() = _onvifDiscoveryState

    private val _premium = MutableLiveData<Boolean>()
    val premium: LiveData<Boolean> get() = _premium

    /**
     * The list is requested with forceOverride true as soon as the VM exists; LiveData keeps the
     * result for observers that attach later.
     */
    init {
        getAllCameras(true)
    }

    fun loadHasPremium() {
        launch {
            // Only success writes premium; a failure leaves the previous value, or none.
            isUserAccountPremium.execute(true).onSuccess {
                _premium.value = it
            }
        }
    }

    fun registerCamera(genericCamera: GenericCamera) {
        launch {
            //validate the ip address
            if (validateIpAddress(genericCamera.hostname) != IpAddressState.Valid) {
                _cameraState.value = CameraState.RegisterCameraError
                return@launch
            }
            _cameraState.value = CameraState.Loading
            //get the current camera list and check for the same ip address
            val previousCams = getIpCameras.execute(false).getOrElse { t ->
                _cameraState.value =
                    if (t is NoInternetException) CameraState.NoInternetError
                    else CameraState.RegisterCameraError
                // Exits the whole launch block, so nothing further runs when the list cannot be
                // read.
                return@launch
            }
            for (previousCam in previousCams) {
                if (genericCamera.hostname == previousCam.hostname) {
                    _cameraState.value = CameraState.CameraAlreadyAdded
                    return@launch
                }
            }
            //try to connect to the camera via onvif
            val checkResult = checkOnvifCredentials.execute(genericCamera).getOrElse { t ->
                if (t is OnvifException) {
                    // Classified by substring of the exception message; any other OnvifException,
                    // or a non-ONVIF failure, falls through to RegisterCameraError.
                    when {
                        t.message.contains("failed to connect to") -> {
                            _cameraState.value = CameraState.WrongHost
                            return@launch
                        }
                        t.message.contains("unsupported auth scheme") -> {
                            _cameraState.value = CameraState.WrongCredentials
                            return@launch
                        }
                    }
                }
                _cameraState.value = CameraState.RegisterCameraError
                return@launch
            }
            //if all checks are ok:
            if (genericCamera.title.isEmpty()) genericCamera.title = checkResult.hostname
            // register the camera
            registerCamera.execute(genericCamera).onSuccess {
                // The title was filled above from the check result's hostname when empty, so the
                // registered camera carries it; manufacturer and model come from the ONVIF check,
                // not from genericCamera.
                _cameraState.value = CameraState.CameraRegistered(
                    camera = genericCamera,
                    manufacturer = checkResult.manufacturer,
                    model = checkResult.cameraModel
                )
            }.onFailure { t ->
                _cameraState.value =
                    if (t is NoInternetException) CameraState.NoInternetError
                    else CameraState.RegisterCameraError
            }
        }
    }

    /**
     * LiveData replays its last value to new observers, so setting Idle stops a stale outcome such
     * as CameraDeleted from being delivered again.
     */
    fun resetCameraState() {
        _cameraState.value = CameraState.Idle
    }

    fun startOnvifDiscovery() {
        launch {
            // Discovery uses its own stream, so it never overwrites cameraState.
            _onvifDiscoveryState.value = OnvifDiscoveryState.Loading
            onvifDiscovery.execute().onSuccess {
                _onvifDiscoveryState.value = OnvifDiscoveryState.Success(it)
            }.onFailure {
                _onvifDiscoveryState.value = OnvifDiscoveryState.Error
            }
        }
    }

    fun updateCamera(camera: GenericCamera) {
        launch {
            //validate the ip address
            if (validateIpAddress(camera.hostname) != IpAddressState.Valid) {
                // Returns without touching cameraState; only ipAddressState shows the rejection.
                return@launch
            }
            //launch loading
            _cameraState.value = CameraState.Loading
            //try to connect to the camera via onvif
            checkOnvifCredentials.execute(camera).onFailure {
                // Every check failure, including an unreachable host or no internet, becomes
                // WrongCredentials here, unlike registerCamera, which separates WrongHost and
                // network errors.
                _cameraState.value = CameraState.WrongCredentials
                return@launch
            }
            updateCamera.execute(camera).onSuccess {
                _cameraState.value = CameraState.CameraUpdated(camera)
            }.onFailure { t ->
                _cameraState.value =
                    if (t is NoInternetException) CameraState.NoInternetError
                    else CameraState.UpdateCameraError
            }
        }
    }

    /**
     * Accepts only numeric addresses, so a name like cam.local gives WrongFormat and an empty
     * string gives Empty. From Android Q the platform parser also accepts IPv6 literals; older
     * versions use the Patterns.IP_ADDRESS regex.
     */
    fun validateIpAddress(ipAddress: String): IpAddressState {
        val state = if (ipAddress.isEmpty()) IpAddressState.Empty
        else {
            if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    InetAddresses.isNumericAddress(ipAddress)
                } else Patterns.IP_ADDRESS.matcher(ipAddress).matches())
                IpAddressState.Valid else IpAddressState.WrongFormat

        }
        // Posted synchronously with setValue, so this must run on the main thread, including when
        // called from the launch blocks above.
        _ipAddressState.value = state
        return state
    }

    fun deleteCamera(camera: GenericCamera) {
        launch {
            val id = camera.id
            // Only the id is sent, and the list is not reloaded; observers get CameraDeleted and
            // must request the list themselves.
            deleteCamera.execute(id).onSuccess {
                _cameraState.value = CameraState.CameraDeleted
            }.onFailure { t ->
                _cameraState.value =
                    if (t is NoInternetException) CameraState.NoInternetError
                    else CameraState.DeleteCameraError
            }
        }
    }

    /**
     * Posts no Loading state first; forceOverride goes straight to the use case and is true at
     * startup and false in the duplicate check.
     */
    fun getAllCameras(forceOverride: Boolean) {
        launch {
            getIpCameras.execute(forceOverride).onSuccess { cameraList ->
                _cameraState.value = CameraState.Loaded(cameras = cameraList)
            }.onFailure { t ->
                _cameraState.value =
                    if (t is NoInternetException) CameraState.NoInternetError else CameraState.Error
            }
        }
    }
}
