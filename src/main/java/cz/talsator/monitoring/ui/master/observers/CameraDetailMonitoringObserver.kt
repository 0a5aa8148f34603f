/*
 * Drives the detail screen for one ONVIF camera: it plays the camera's RTSP stream through LibVLC
 * and shows the connect, media-profile, screenshot, command and mute state from OnvifMonitoringVM
 * in the bound controls. setCamera must run before setupPlayer, because the per-camera state is
 * looked up through the lateinit camera. setupPlayer builds the MediaPlayer, subscribes handlers
 * with track, then replays the current connect result. Control clicks go back to the view model,
 * keyed by camera id. removeObservers releases the player and LibVLC so that a later setupPlayer
 * can build them again.
 */
package cz.talsator.monitoring.ui.master.observers

import android.annotation.SuppressLint
import android.content.Intent
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible

import app.extensions.getOrCreateOnvifState
import app.extensions.showToast

import app.ui.binding.CameraControlsBinding

import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.ui.monitoring.master.OnvifMonitoringVM
import cz.talsator.monitoring.ui.monitoring.master.models.CommandResult
import cz.talsator.monitoring.ui.monitoring.master.models.ConnectResult
import cz.talsator.monitoring.ui.monitoring.master.models.MediaProfileResult
import cz.talsator.monitoring.ui.monitoring.master.models.ScreenshotResult
import cz.talsator.monitoring.ui.monitoring.master.observers.MonitoringStateObserver
import cz.talsator.onvif.models.MediaProfile

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

import timber.log.Timber

class CameraDetailMonitoringObserver(
    private val activity: MasterActivity,
    private val onvifVM: OnvifMonitoringVM,
    private val views: CameraControlsBinding
) : MonitoringStateObserver(), MediaPlayer.EventListener  {

    private var masterService: MasterService? = null
    /**
     * Set through setCamera. Reading it before then throws, and onvifState, onProfileSelected and
     * the move handlers all read it.
     */
    private lateinit var camera: GenericCamera

    private var mediaPlayer: MediaPlayer? = null
    /**
     * LibVLC is built on first read of libVlc, in setupPlayer or handleConnectResult. This is a
     * var so removeObservers can swap in a new, unread lazy after releasing the old instance.
     */
    private var libVlcLazy = lazy { createLibVlc() }
    private val libVlc get() = libVlcLazy.value

    /**
     * Looked up again on every read, by the current camera's id.
     */
    private val onvifState get() = onvifVM.states.getOrCreateOnvifState(camera.id)

    init {
        views.actionButton.setOnClickListener {
            onCloseClicked()
        }
        views.toggleButton.setOnClickListener { isChecked ->
            onMuteToggled(isChecked)
        }
    }

    private fun onMediaProfileResult(mediaProfileResult: MediaProfileResult) {
        showMediaProfile(mediaProfileResult)
    }

    private fun onScreenshotResult(screenshotResult: ScreenshotResult) {
        handleScreenshotResult(screenshotResult)
    }

    private fun onMuteResult(isMuted: Boolean) {
        setMuted(isMuted)
    }

    private fun onConnectResult(connectResult: ConnectResult) {
        handleConnectResult(connectResult)
    }

    private fun onCommandResult(commandResult: CommandResult) {
        showCommandResult(commandResult)
    }

    private fun showCommandResult(result: CommandResult) {
        Timber.Forest
            .tag("Onvif-movement")
            .d(
                when (result) {
                    CommandResult.InProgress -> "In progress"
                    CommandResult.Success -> "Success"
                    CommandResult.Failure -> "Failure"
                }
            )
    }

    @SuppressLint("SetTextI18n")
    private fun handleConnectResult(result: ConnectResult) {
        // The bar shows only while the result is Loading, so any later result, Success or Failure,
        // hides it.
        views.loadingBar.isVisible = result is ConnectResult.Loading

        if (result is ConnectResult.Success) {
            Timber.Forest.tag("Onvif-connect").d("Connect to - Success")
            // A new Media is built for each Success, from the RTSP URI carried in the result.
            val media = Media(libVlc, result.rtspUri)
            media.setHWDecoderEnabled(true, false);
            // Sets VLC's network buffer to 150 ms, trading smoothness for lower latency on the
            // live stream.
            media.addOption(":network-caching=150")
            media.addOption(":clock-jitter=0")
            media.addOption(":clock-synchro=0")

            // Nothing plays if setupPlayer has not created the player yet. setupPlayer replays the
            // stored result after creating it.
            mediaPlayer?.let { mediaPlayer ->
                mediaPlayer.setEventListener(this)
                mediaPlayer.setMedia(media)
                mediaPlayer.play()
            }

            views.titleText.text = "${result.model} ${result.manufacturer}"

            setOnlineStatus()
            views.toggleButton.isEnabled = true

            // The direction controls stay disabled, with no listeners, unless the camera reports
            // PTZ. Each one then calls the matching move on the view model.
            if(result.functionality.isPtzAvailable()) {
                views.rightDirectionView.isEnabled = true
                views.upDirectionView.isEnabled = true
                views.downDirectionView.isEnabled = true
                views.leftDirectionView.isEnabled = true

                views.rightDirectionView.setOnClickListener {
                    onZoomInClicked()
                }
                views.upDirectionView.setOnClickListener {
                    onZoomOutClicked()
                }
                views.downDirectionView.setOnClickListener {
                    onPanLeftClicked()
                }
                views.leftDirectionView.setOnClickListener {
                    onPanRightClicked()
                }
            }
        }else if (result == ConnectResult.Failure) {
            activity.showToast(R.string.error_unknown)
        }
    }

    private fun onZoomInClicked() {
        onvifVM.moveRight(camera.id)
    }

    private fun onZoomOutClicked(){
        onvifVM.moveUp(camera.id)
    }

    private fun onPanLeftClicked() {
        onvifVM.moveDown(camera.id)
    }

    private fun onPanRightClicked() {
        onvifVM.moveLeft(camera.id)
    }

    private fun showMediaProfile(mediaProfileResult: MediaProfileResult) {
        when (mediaProfileResult) {
            is MediaProfileResult.Success -> {
                Timber.Forest.tag("Onvif-media-profile").d("Media profile - Success")
                views.subtitleText.text = mediaProfileResult.selectedMediaProfile.resolution
                // For example, two profiles show the button and one profile hides it, since there
                // is nothing to switch to.
                val showButton = mediaProfileResult.mediaProfiles.size > 1
                views.snapshotButton.isVisible = showButton

                // The listener keeps this Success result. The menu therefore lists the profiles
                // from the last Success, until a new Success replaces the listener.
                views.snapshotButton.setOnClickListener {
                    onProfileMenuClick(mediaProfileResult, it)
                }
            }
            // Any other result type changes nothing on screen.
            MediaProfileResult.Failure -> {
                Timber.Forest.tag("Onvif-media-profile").d("Media profile - Failure")
                views.subtitleText.text = "?p"
            }
            else -> {}
        }
    }

    private fun onProfileMenuClick(
        mediaProfileResult: MediaProfileResult,
        view: View
    ) {
        // The cast holds because this is only reached from the listener set in the Success branch
        // of showMediaProfile.
        val success = mediaProfileResult as MediaProfileResult.Success
        showProfileMenu(view, success.mediaProfiles)
    }

    private fun setMuted(mute: Boolean) {
        mediaPlayer?.let { mediaPlayer ->
            mediaPlayer.setVolume(if (mute) 0 else null ?: 50)
        }
    }

    private fun handleScreenshotResult(screenshotResult: ScreenshotResult) {
        views.loadingBar.isVisible =
            screenshotResult is ScreenshotResult.Loading

        if (screenshotResult is ScreenshotResult.Success) {
            // onvifState needs camera to be set, so a Success arriving before setCamera would
            // throw here.
            val subject = "${onvifState.cameraName} Screenshot"

            val uri = screenshotResult.uri

            Timber.Forest.tag("Onvif-screenshot").d("Onvif screenshot Success uri = $uri")

            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, subject)
            }

            // The stored screenshot result is reset for each Success, before the share chooser
            // starts.
            onvifVM.resetScreenshots()

            activity.startActivity(
                Intent.createChooser(shareIntent, activity.getString(R.string.send_to))
            )

            activity.showToast(R.string.screenshot_saved)
        } else if (screenshotResult == ScreenshotResult.Failure) {
            Timber.Forest.tag("Onvif-screenshot").d("Onvif screenshot - Failure")
            activity.showToast(R.string.error_unknown)
        }
    }

    private fun setOnlineStatus() {
        views.onlineStatusView.isEnabled = true
    }


    private fun showProfileMenu(
        anchor: View,
        mediaProfiles: List<MediaProfile>
    ) = PopupMenu(activity, anchor, 0, 2130968611, 0) // popup style attribute
        .apply {
            // The first item is a disabled header. Each item after it is one profile, labelled by
            // its resolution.
            menu.add(R.string.profile_to_capture)
                .isEnabled = false

            mediaProfiles.forEach { profile ->
                menu.add(profile.resolution).setOnMenuItemClickListener {
                    onProfileSelected(profile, it)
                }
            }
            show()
        }

    private fun onProfileSelected(
        profile: MediaProfile,
        item: MenuItem
    ): Boolean {
        onvifVM.selectMediaProfile(camera.id, profile)
        // Returning true marks the click as handled.
        return true
    }

    private fun createLibVlc(): LibVLC {
        // Streams over RTSP with TCP transport, and keeps late and skipped frames instead of
        // dropping them. Logging is set to verbose.
        val options = listOf(
            "--no-drop-late-frames",
            "--no-skip-frames",
            "--rtsp-tcp",
            "-vvv"
        )
        return LibVLC(activity, options)
    }


    private fun onCloseClicked() {
        activity.requestPermissionsAndStart()
    }

    private fun onMuteToggled(isChecked: Boolean) {
        Timber.d("Mute is toggled: $isChecked")

        if (this::camera.isInitialized) {
            // The flag is inverted before it is passed to the view model.
            onvifVM.setMuted(camera.id, !isChecked)
        } else {
            Timber.tag("CameraDetailMonitoringObserver\$init").e("Camera is not initialized (mute).")
        }
    }

    override fun removeObservers() {
        // The player is stopped before it is released, and the field is cleared so that later
        // callbacks such as setMuted do nothing.
        super.removeObservers()
        mediaPlayer?.let {
            it.stop()
            it.release()
        }
        mediaPlayer = null
        // The check avoids creating a LibVLC just to release it. The fresh lazy means the next
        // setupPlayer gets a new instance, never the released one.
        if (libVlcLazy.isInitialized()) {
            libVlc.release()
            libVlcLazy = lazy { createLibVlc() }
        }
    }

    fun setupPlayer() {
        // The player is created before the tracking below, so a connect Success delivered during
        // subscription can find it.
        mediaPlayer = MediaPlayer(libVlc)
        mediaPlayer?.attachViews(
            views.videoLayout,
            null,
            true,
            false
        )


        track(onvifState.commandResult, ::onCommandResult)
        track(onvifState.connectResult, ::onConnectResult)
        track(onvifState.mediaProfileResult, ::onMediaProfileResult)
        track(onvifState.screenshotResult, ::onScreenshotResult)
        track(onvifState.busy, ::onMuteResult)

        // This replays a connection that had already succeeded before this observer subscribed, so
        // the stream starts at once.
        val result = onvifState
            .connectResult
            .value as ConnectResult?

        result?.let(::handleConnectResult)
    }


    fun takeScreenshot() {
        if (this::camera.isInitialized) {
            onvifVM.takeScreenshot(camera.id)
        } else {
            Timber.tag("CameraDetailMonitoringObserver\$init").e("Camera is not initialized (photo).")
        }
    }

    override fun onEvent(event: MediaPlayer.Event?) {
        val loadingIndicator = views.bufferingBar

        // A null event, or any type other than Playing and Buffering, hides the buffering bar.
        when (event?.type) {
            MediaPlayer.Event.Playing -> {
                Timber.tag("Player-state").d("Playing")
                loadingIndicator.isVisible = false
            }
            MediaPlayer.Event.Buffering -> {
                Timber.tag("Player-state").d("Buffering")
                loadingIndicator.isVisible = true
            }
            else -> {
                Timber.tag("Player-state").d("Event: ${event?.type}")
                loadingIndicator.isVisible = false
            }
        }
    }

    private companion object

    fun setCamera(camera: GenericCamera) {
        this.camera = camera
    }

    fun setMasterService(masterService: MasterService) {
        this.masterService = masterService
    }
}
