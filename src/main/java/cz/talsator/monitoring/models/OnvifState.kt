/*
 * Holds the state of one ONVIF camera session. The connected device and the chosen media profile
 * are plain fields. Connect, profile, screenshot and command results and a busy flag are published
 * as LiveData for observers. The chronometer reports elapsed time through updateElapsedTime, which
 * feeds the read-only elapsedTime stream.
 */
package cz.talsator.monitoring.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.core.repositories.monitoring.helpers.FullTimeFormatChronometer
import cz.talsator.monitoring.ui.monitoring.master.models.CommandResult
import cz.talsator.monitoring.ui.monitoring.master.models.ConnectResult
import cz.talsator.monitoring.ui.monitoring.master.models.MediaProfileResult
import cz.talsator.monitoring.ui.monitoring.master.models.ScreenshotResult
import cz.talsator.onvif.models.MediaProfile
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifState {

    var cameraDevice: OnvifCameraDevice? = null
    var mediaProfile: MediaProfile? = null
    /**
     * Empty while no device is set or the device has no name.
     */
    val cameraName: String
        get() = cameraDevice?.cameraName.orEmpty()

    val connectResult = MutableLiveData<ConnectResult>()
    val mediaProfileResult = MutableLiveData<MediaProfileResult>()
    val screenshotResult = MutableLiveData<ScreenshotResult>()
    val commandResult = MutableLiveData<CommandResult>()
    /**
     * Starts false, so observers get a value before any work begins.
     */
    val busy = MutableLiveData(false)

    /**
     * Kept private so only the chronometer callback writes it; other code reads it through
     * elapsedTime.
     */
    private val elapsedTimeSource = MutableLiveData<String>()
    val elapsedTime: LiveData<String> = elapsedTimeSource

    val chronometer = FullTimeFormatChronometer { s: String, tick: Int ->
        updateElapsedTime(s, tick)
    }

    /**
     * postValue lets the chronometer call this off the main thread; several posts before the main
     * thread runs collapse to the latest string.
     */
    private fun updateElapsedTime(elapsedTime: String, tick: Int) {
        elapsedTimeSource.postValue(elapsedTime)
    }
}
