/*
 * Keeps one OnvifState per camera id and drives ONVIF cameras through injected use cases for
 * connecting, four directional moves and screenshots. Each public action first gets or creates the
 * state for its id, then writes its outcome into that state's observable fields: connectResult,
 * commandResult, screenshotResult and mediaProfileResult. Every action except connect needs the
 * cameraDevice that a successful connect stored, and reports Failure at once when it is missing.
 * Camera calls run inside executeOnlyInNewScope, and their outcome is read from the returned
 * result through isSuccess and exceptionOrNull.
 */
package cz.talsator.monitoring.ui.monitoring.master

import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.models.OnvifState
import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.monitoring.ui.monitoring.master.models.CommandResult
import cz.talsator.monitoring.ui.monitoring.master.models.ConnectResult
import cz.talsator.monitoring.ui.monitoring.master.models.MediaProfileResult
import cz.talsator.monitoring.ui.monitoring.master.models.ScreenshotResult
import cz.talsator.onvif.models.MediaProfile
import cz.talsator.onvif.models.OnvifCameraDevice
import app.domain.OnvifConnectUseCase
import app.domain.OnvifMoveDownUseCase
import app.domain.OnvifMoveLeftUseCase
import app.domain.OnvifMoveRightUseCase
import app.domain.OnvifMoveUpUseCase
import app.domain.OnvifTakeScreenshotUseCase
import app.extensions.getOrCreateOnvifState
import timber.log.Timber

/**
 * The two screenshot use cases share a type but take different inputs: screenshot takes the
 * connected device, while screenshotFFmpeg takes an RTSP URL built from the selected media
 * profile.
 */
class OnvifMonitoringVM(
    private val connect: OnvifConnectUseCase,
    private val moveUp: OnvifMoveUpUseCase,
    private val moveDown: OnvifMoveDownUseCase,
    private val moveLeft: OnvifMoveLeftUseCase,
    private val moveRight: OnvifMoveRightUseCase,
    private val screenshot: OnvifTakeScreenshotUseCase,
    private val screenshotFFmpeg: OnvifTakeScreenshotUseCase
) : BaseVM() {

    /**
     * Keyed by camera id; getOrCreateOnvifState adds entries on first use, and this class never
     * removes them, so the per-camera state outlives reconnects.
     */
    val states = mutableMapOf<String, OnvifState>()

    /**
     * Called only from takeScreenshot after the direct screenshot fails, so Loading is already
     * set; without a selected media profile there is no URL to stream from, so it ends in Failure.
     */
    private suspend fun tryGetScreenshotWithFFmpeg(state: OnvifState, cameraDevice: OnvifCameraDevice) {
        val mediaProfile = state.mediaProfile
        if (mediaProfile == null) {
            state.screenshotResult.value = ScreenshotResult.Failure
            return
        }

        val rtspUrl = cameraDevice.parseRtspUrl(mediaProfile)
        screenshotFFmpeg.execute(rtspUrl).apply {
            // A result is either a success or a failure, so exactly one of these two assignments
            // runs.
            if (isSuccess) state.screenshotResult.value = ScreenshotResult.Success(getOrThrow())
            if (exceptionOrNull() != null) state.screenshotResult.value = ScreenshotResult.Failure
        }
    }

    /**
     * The device check runs before the coroutine starts, so calling before connect sets Failure
     * without ever showing InProgress; moveUp, moveDown and moveLeft follow the same steps.
     */
    fun moveRight(id: String) {
        val state = states.getOrCreateOnvifState(id)
        val device = state.cameraDevice
        if (device == null) {
            state.commandResult.value = CommandResult.Failure
        } else {
            executeOnlyInNewScope {
                state.commandResult.value = CommandResult.InProgress
                moveRight.execute(device).apply {
                    if (isSuccess) state.commandResult.value = CommandResult.Success
                    if (exceptionOrNull() != null) state.commandResult.value = CommandResult.Failure
                }
            }
        }
    }

    fun moveUp(id: String) {
        val state = states.getOrCreateOnvifState(id)
        val device = state.cameraDevice
        if (device == null) {
            state.commandResult.value = CommandResult.Failure
        } else {
            executeOnlyInNewScope {
                state.commandResult.value = CommandResult.InProgress
                moveUp.execute(device).apply {
                    if (isSuccess) state.commandResult.value = CommandResult.Success
                    if (exceptionOrNull() != null) state.commandResult.value = CommandResult.Failure
                }
            }
        }
    }

    /**
     * Only stores the flag in the state's busy value; no camera call is made.
     */
    fun setMuted(id: String, muted: Boolean) {
        val state = states.getOrCreateOnvifState(id)
        state.busy.value = muted
    }

    /**
     * Stops the chronometer of every known camera state; no command is sent to any camera.
     */
    fun stopAllMovements() {
        states.values.forEach { it.chronometer.stop() }
    }

    fun resetScreenshots() {
        states.values.forEach { it.screenshotResult.value = ScreenshotResult.Idle }
    }

    /**
     * Only starts the chronometer; stopMovement stops it again.
     */
    fun startMovement(id: String) {
        states.getOrCreateOnvifState(id).chronometer.start()
    }

    fun stopMovement(id: String) {
        states.getOrCreateOnvifState(id).chronometer.stop()
    }

    /**
     * Tries the device screenshot first; on failure, the FFmpeg path keeps the state in Loading
     * until it finishes.
     */
    fun takeScreenshot(id: String) {
        val state = states.getOrCreateOnvifState(id)
        val device = state.cameraDevice
        if (device == null) {
            state.screenshotResult.value = ScreenshotResult.Failure
        } else {
            executeOnlyInNewScope {
                state.screenshotResult.value = ScreenshotResult.Loading
                screenshot.execute(device).apply {
                    if (isSuccess) state.screenshotResult.value = ScreenshotResult.Success(getOrThrow())
                    if (exceptionOrNull() != null) {
                        // fallback to ffmpeg screenshots
                        tryGetScreenshotWithFFmpeg(state, device)
                    }
                }
            }
        }
    }

    /**
     * Republishes both the connect result and the profile list, so the RTSP URI follows the newly
     * chosen profile.
     */
    fun selectMediaProfile(id: String, mediaProfile: MediaProfile) {
        val state = states.getOrCreateOnvifState(id)
        // Before a device is connected the selection is dropped silently, with no Failure set.
        val device = state.cameraDevice ?: return
        state.mediaProfile = mediaProfile
        state.connectResult.value = ConnectResult.Success(
            rtspUri = device.parseRtspUri(mediaProfile),
            functionality = device.functionality,
            manufacturer = device.cameraInfo.manufacturer,
            model = device.cameraInfo.model
        )
        state.mediaProfileResult.value = MediaProfileResult.Success(
            device.media.keys.toList(),
            mediaProfile
        )
    }

    fun connect(camera: GenericCamera) {
        executeOnlyInNewScope {
            // Unlike the other actions, the state is looked up inside the launched scope.
            val state = states.getOrCreateOnvifState(camera.id)
            state.connectResult.value = ConnectResult.Loading
            connect.execute(camera).apply {
                if (isSuccess) {
                    val device = getOrThrow()
                    Timber.d("Camera $device connected")
                    state.cameraDevice = device
                    // This is built from the profile kept from an earlier selection, or else from
                    // the first listed one, which is the profile chosen below.
                    state.connectResult.value = ConnectResult.Success(
                        rtspUri = device.parseRtspUri(state.mediaProfile ?: device.media.keys.firstOrNull()),
                        functionality = device.functionality,
                        manufacturer = device.cameraInfo.manufacturer,
                        model = device.cameraInfo.model
                    )

                    // Example: with profiles [A, B] and no earlier choice, the URI above comes
                    // from A, A is stored here, and mediaProfileResult becomes Success([A, B], A).
                    // With no profiles, the Success built from a null profile is replaced by
                    // Failure below.
                    if (state.mediaProfile == null) {
                        if (device.media.keys.isNotEmpty()) state.mediaProfile = device.media.keys.first()
                        else {
                            Timber.tag("OnvifMonitoringVM\$connect").e("Failed to connect to $camera: empty media profiles")
                            state.connectResult.value = ConnectResult.Failure
                        }
                    }

                    // Skipped when the camera listed no profiles, so mediaProfileResult keeps its
                    // earlier value.
                    state.mediaProfile?.let {
                        state.mediaProfileResult.value = MediaProfileResult.Success(
                            device.media.keys.toList(),
                            it
                        )
                    }
                }
                // Covers a failed connect; the Success branch above is skipped, so only Failure is
                // published.
                exceptionOrNull()?.let {
                    Timber.tag("OnvifMonitoringVM\$connect").e("Failed to connect to $camera due to: $it")
                    state.connectResult.value = ConnectResult.Failure
                }
            }
        }
    }

    /**
     * Same steps as moveRight, using the down use case.
     */
    fun moveDown(id: String) {
        val state = states.getOrCreateOnvifState(id)
        val device = state.cameraDevice
        if (device == null) {
            state.commandResult.value = CommandResult.Failure
        } else {
            executeOnlyInNewScope {
                state.commandResult.value = CommandResult.InProgress
                moveDown.execute(device).apply {
                    if (isSuccess) state.commandResult.value = CommandResult.Success
                    if (exceptionOrNull() != null) state.commandResult.value = CommandResult.Failure
                }
            }
        }
    }

    /**
     * Same steps as moveRight, using the left use case.
     */
    fun moveLeft(id: String) {
        val state = states.getOrCreateOnvifState(id)
        val device = state.cameraDevice
        if (device == null) {
            state.commandResult.value = CommandResult.Failure
        } else {
            executeOnlyInNewScope {
                state.commandResult.value = CommandResult.InProgress
                moveLeft.execute(device).apply {
                    if (isSuccess) state.commandResult.value = CommandResult.Success
                    if (exceptionOrNull() != null) state.commandResult.value = CommandResult.Failure
                }
            }
        }
    }

    companion object
}
