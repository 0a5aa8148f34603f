/*
 * Loads the list of camera manufacturers when it is created and answers support checks against
 * that list through one LiveData of OtherCamerasState. A successful load caches the list and
 * publishes it as LoadedManufactures, while a failed load publishes nothing. verifyCameraSupport
 * publishes CameraSupported or CameraNotSupported and then reports both inputs to analytics.
 */
package cz.talsator.monitoring.ui.pairing.fragments.start

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.ui.BaseVM
import app.domain.GetCameraManufacturersUseCase
import app.domain.SendCameraAnalyticsUseCase

class OtherCamerasVM(
    private val getCameraManufacturers: GetCameraManufacturersUseCase,
    private val sendCameraAnalytics: SendCameraAnalyticsUseCase
) : BaseVM() {

    init {
        getManufacturers()
    }

    private val _state = MutableLiveData<OtherCamerasState>()
    val state: LiveData<OtherCamerasState> = _state

    /**
     * The cache stays empty until the load succeeds, so any check made before then gives
     * CameraNotSupported.
     */
    private var manufacturers = emptyList<String>()

    private fun getManufacturers() {
        launch {
            getCameraManufacturers.execute()
                .onSuccess {
                    manufacturers = it
                    _state.value = OtherCamerasState.LoadedManufactures(
                        manufacturers = it
                    )
                }
        }
    }

    fun verifyCameraSupport(manufacturer: String, cameraType: String) {
        launch {
            // contains is an exact, case-sensitive and whitespace-sensitive match on the whole
            // string.
            _state.value = if (manufacturers.contains(manufacturer)) {
                OtherCamerasState.CameraSupported
            } else {
                OtherCamerasState.CameraNotSupported
            }
            // Analytics runs after the state is set, for either outcome, with the raw manufacturer
            // and camera type.
            sendCameraAnalytics.execute(
                SendCameraAnalyticsUseCase.CameraAnalyticsInput(
                    manufacturer,
                    cameraType
                )
            )
        }
    }

    /**
     * Each state is either an object or a wrapper, so the fragment tells them apart with when,
     * using is only for LoadedManufactures.
     */
    interface OtherCamerasState {
        data object Loading : OtherCamerasState
        data object CameraSupported : OtherCamerasState
        data object CameraNotSupported : OtherCamerasState
        @JvmInline
        value class LoadedManufactures(val manufacturers: List<String>) : OtherCamerasState
        data object Error : OtherCamerasState
    }
}
