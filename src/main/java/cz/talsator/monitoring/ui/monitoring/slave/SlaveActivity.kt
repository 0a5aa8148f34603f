/*
 * Runs the monitored-device (slave) screen: it binds to a SlaveService, mirrors the service's live
 * state into the views, and sends the user's actions back to the service. onCreate loads the
 * subject and initial settings through SlaveActivityVM, and handleMonitorState starts monitoring
 * once settings arrive. After the WebRTC permission check, the ViewModel binds the service and
 * onServiceConnected wires every observer. Torch, audio playback, lock overlay and premium gating
 * all depend on slaveService, so most handlers do nothing until it is set. The ViewModel keeps
 * orientation, torch and subject flags across activity recreation, and onDestroy undoes the
 * forever-observers and native player resources.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import cz.talsator.monitoring.BaseFcmActivity
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.AudioPlayerState
import cz.talsator.monitoring.core.models.FunnelEvent
import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.core.models.SlaveState
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.helpers.InteractiveTutorialHelper
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.network.models.Track
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.dialogs.EndMonitoringSlaveDialog
import cz.talsator.monitoring.ui.dialogs.WebRtcPermissionsDeclinedDialog
import cz.talsator.monitoring.ui.dialogs.playlist.PlaylistBottomSheetDialogFragment
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.monitoring.settings.MonitorSettingsActivity
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivityVM.MonitorStates
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import cz.talsator.monitoring.ui.views.premium.PremiumView
import cz.talsator.monitoring.webrtc.WebRtc
import cz.talsator.monitoring.webrtc.models.VideoQuality
import app.ui.binding.PlayerControlsBinding
import app.ui.binding.PremiumMonitoringBinding
import app.extensions.combineLatest
import app.extensions.launchActivity
import app.extensions.observeLiveData
import app.extensions.observeLiveDataValues
import app.extensions.screenOrientation
import app.extensions.setOnProgressChangedListener
import app.extensions.setScreenBrightness
import app.extensions.showBottomSheetOnce
import app.extensions.showDialogOnce
import app.extensions.showErrorDialog
import app.extensions.showNoInternetDialog
import app.extensions.showTapTarget
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import app.paywall.DeviceFeature
import app.paywall.SaleScreen
import cz.talsator.monitoring.device.models.DeviceRole
import timber.log.Timber
import app.util2.isAtLeastApi28
import app.util2.centsToUnits

/**
 * Also acts as the LibVLC event listener for its own media player, so the end of a track can be
 * reflected in the shared audio state.
 */
class SlaveActivity :
    BaseFcmActivity<PremiumMonitoringBinding>(), MediaPlayer.EventListener {

    companion object {
        /**
         * Builds the launch extras, which onCreate reads back under the same "subject" key.
         */
        fun createArgs(subject: Subject): Bundle {
            val args = Bundle()
            args.putParcelable("subject", subject)
            return args
        }
    }

    private val viewModel by viewModel<SlaveActivityVM>()
    private val keyguardManager by inject<KeyguardManager>()
    private val tutorialHelper by inject<InteractiveTutorialHelper>()

    private val permissionsHelper = requestWebRtcPermission()

    /**
     * Null until onServiceConnected runs and again after onDestroy. Every caller goes through safe
     * calls, so user actions before binding are silently ignored.
     */
    var slaveService: SlaveService? = null
        private set

    /**
     * Read through the current service on every access rather than cached, so it becomes null
     * whenever slaveService is null.
     */
    val audioPlayerState: AudioPlayerState?
        get() = slaveService?.slaveState?.audioPlayerState

    /**
     * Null track values are skipped, so clearing the track never reaches onTrackSelected.
     */
    private val trackObserver: Observer<Track?> = Observer { onTrackSelected(it ?: return@Observer) }

    /**
     * Lazily created once and reused, so each startMonitoring call overwrites the same extra on
     * the same Intent.
     */
    private val serviceIntent by lazy { createServiceIntent() }

    /**
     * Set from outside through setPendingRestore and consumed on the next onResume.
     */
    private var pendingRestore: Boolean = false

    /**
     * Created in onCreate and stopped, released and nulled in onDestroy, so every use is
     * null-safe.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Lazy because LibVLC needs this context. It is first touched when onCreate builds the media
     * player.
     */
    private val libVlc: LibVLC by lazy { createLibVlc() }

    /**
     * Lazy because getString needs the activity's resources, which are not ready while fields are
     * being initialised.
     */
    private val promptInfo: BiometricPrompt.PromptInfo by lazy { createPromptInfo() }

    // True while the lock overlay covers the screen; back navigation is ignored then.
    private var locked: Boolean = false

    private val playingObserver: Observer<Boolean> = Observer(::onPlayingChanged)

    /**
     * Receives the volume set by the remote side. onVolumeChanged applies it to the player and the
     * seek bar.
     */
    private val volumeObserver: Observer<Int> = Observer(::onVolumeChanged)

    private val webRtcManager by inject<WebRtc>()

    /**
     * EndReached sets isPlaying to false. That value reaches onPlayingChanged through
     * playingObserver, which pauses the player and switches the icon back to play.
     */
    override fun onEvent(event: MediaPlayer.Event) {
        when (event.type) {
            MediaPlayer.Event.EndReached -> audioPlayerState?.isPlaying?.value = false
        }
    }

    /**
     * Leaving the screen always goes through the confirmation dialog. While the lock overlay is
     * shown, back does nothing at all.
     */
    override fun handleBack() {
        if (locked) {
            return
        }
        showDialogOnce(EndMonitoringSlaveDialog())
    }

    /**
     * The service is told that the user ended monitoring before the activity closes. Every path
     * through finish, including service-driven closing, does this.
     */
    override fun finish() {
        slaveService?.finishedByUser()
        super.finish()
    }

    /**
     * A subscription change reloads the premium flag against the bound service, and a time-plan
     * change asks the service to refresh via refreshAlleTor. Both do nothing if no service is
     * bound yet.
     */
    override fun onFcmStateChanged(state: FcmVM.FcmState) {
        when (state) {
            is FcmVM.FcmState.SubscriptionChanged -> {
                slaveService?.let { viewModel.loadHasPremium(it) }
            }
            is FcmVM.FcmState.TimePlanChanged -> {
                slaveService?.refreshAlleTor()
            }
            else -> {}
        }
    }

    /**
     * The ViewModel outlives configuration changes, so isSubjectLoaded is false only on the first
     * creation. The two checks below use that to tell a fresh start from a rotation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The orientation is recorded only once. A later recreation in a different orientation
        // then differs from it, for example initial PORTRAIT and current LANDSCAPE, which sets
        // screenRotated.
        if (!viewModel.isSubjectLoaded) {
            Timber.d("Slave Activity: Initial orientation: ${this.screenOrientation()}")
            viewModel.initialOrientation = this.screenOrientation()
        }

        if (this.screenOrientation() != viewModel.initialOrientation) {
            Timber.d("Slave Activity: Orientations differ -> screen rotated")
            viewModel.screenRotated = true
        }

        // API 33 and above use the typed getParcelable. Older versions use the untyped call with a
        // cast, so a wrong type yields null instead of throwing.
        if (!viewModel.isSubjectLoaded) {
            val extras = intent.extras
            val subject =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras?.getParcelable("subject", Subject::class.java)
                } else {
                    extras?.getParcelable("subject") as? Subject
                }
            if (subject != null) {
                Timber.d("Slave Activity: onCreate() has subject: $subject")
                viewModel.subject = subject
                viewModel.getInitialMonitorSettings(subject)
            } else {
                Timber.d("Slave Activity: onCreate() has no subject")
                // With no subject in the extras, the subject is fetched. The settings request,
                // toolbar title and ViewModel field all wait for it to arrive.
                observeLiveData(viewModel.subjectLiveData) {
                    Timber.d("Slave Activity: onCreate() loaded subject: $it")
                    viewModel.getInitialMonitorSettings(it)
                    setActionBarTitle(it.name)
                    viewModel.subject = it
                }
                viewModel.loadActualSubject()
            }
            // Set in both branches, even when the subject is still loading, so a recreation never
            // restarts the lookup.
            viewModel.isSubjectLoaded = true
        }

        val binding = PremiumMonitoringBinding.inflate(layoutInflater)
        val subjectName = viewModel.subject?.name.orEmpty()
        setupToolbarWithOverlay(binding, subjectName)
        applyToolbarInsets()
        // When the tutorial-done LiveData emits, the video tap target is shown. Its callback then
        // marks the tutorial as done.
        observeLiveData(viewModel.tutorialDoneLiveData) { showVideoTapTarget() }
        observeLiveData(viewModel.monitorStatesLiveData) { handleMonitorState(it) }
        observeLiveData(viewModel.torchCapabilitiesLiveData, ::updateTorchCapability)
        // The bound service reaches this screen through this LiveData, and onServiceConnected then
        // wires every service-dependent observer.
        observeLiveData(viewModel.slaveServiceLiveData, ::onServiceConnected)

        setupViews()
        viewModel.isMonitoringTutorialDone()

        // Starts at volume 50 until a remote or user volume overrides it.
        mediaPlayer = MediaPlayer(libVlc).apply {
            volume = 50
        }

        binding.playerControls.apply {
            // Moving to the previous or next track sets the shared track LiveData. trackObserver
            // then loads and starts it through onTrackSelected, and the service is told to play it
            // at the current volume. Without a neighbouring track nothing happens.
            prev.setOnClickListener {
                val state = audioPlayerState ?: return@setOnClickListener
                state.previousTrack?.also {
                    state.track.value = it
                    slaveService?.updateLullabyTrack(
                        it.uuid,
                        true,
                        state.currentVolume,
                        viewModel.subject?.id.orEmpty()
                    )
                }
            }
            pp.setOnClickListener {
                togglePlayback()
            }

            next.setOnClickListener {
                val state = audioPlayerState ?: return@setOnClickListener
                state.nextTrack?.also {
                    state.track.value = it
                    slaveService?.updateLullabyTrack(
                        it.uuid,
                        true,
                        state.currentVolume,
                        viewModel.subject?.id.orEmpty()
                    )
                }
            }
        }

        // Playback recording is set up only from API 28, matching the API 28 gate in
        // bindSlaveState.
        if (isAtLeastApi28()) {
            views { setupPlaybackSwitch(this) }
        }

        views { setupTimePlanSwitch(this) }

        logFunnelEvent(FunnelEvent.MONITORED)

        // The lock button is shown only with a secure lock screen. Unlocking relies on a biometric
        // or device-credential prompt, which needs one.
        if (keyguardManager.isKeyguardSecure) {
            binding.lock.visibility = View.VISIBLE
        }

        // Premium listeners are attached after setupViews has set each premium view's event and
        // dialog type.
        bindPremiumListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_slave_monitoring, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Observers are removed before slaveService is cleared. audioPlayerState reads through
     * slaveService, so clearing it first would leave the forever-observers registered.
     */
    override fun onDestroy() {
        binding.videoView.release(slaveService?.slaveState?.localVideoTrack?.value)
        tutorialHelper.resetShowing()
        audioPlayerState?.let {
            it.track.removeObserver(trackObserver)
            it.isPlaying.removeObserver(playingObserver)
            it.remoteVolume.removeObserver(volumeObserver)
        }
        slaveService = null
        // The player is stopped and released before LibVLC itself, because the player was created
        // from that LibVLC instance.
        mediaPlayer?.apply {
            stop()
            release()
        }
        mediaPlayer = null
        libVlc.release()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Opens monitor settings in the slave role for the current subject.
            R.id.nav_settings -> {
                launchActivity(
                    MonitorSettingsActivity::class.java,
                    MonitorSettingsActivity.createArgs(
                        DeviceRole.SLAVE,
                        viewModel.subject?.id.orEmpty()
                    )
                )
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first so the restore runs once. Monitoring restarts with settings
        // only if the last monitor state was InitialMonitorSettingsFound; any other state, such as
        // Loading or Error, closes the screen.
        if (pendingRestore) {
            pendingRestore = false
            val settings = (viewModel.monitorStatesLiveData.value as? MonitorStates.InitialMonitorSettingsFound)?.initialMonitoringSettings
            if (settings != null) {
                startMonitoring(settings)
            } else {
                finish()
            }
        }
    }

    fun setPendingRestore(boolean: Boolean) {
        pendingRestore = boolean
    }

    /**
     * Called whenever settings are found and on a pending restore. It attaches the settings to the
     * service Intent and then asks for the WebRTC permissions.
     */
    private fun startMonitoring(initialMonitoringSettings: InitialMonitoringSettings) {
        Timber.d("Initial monitoring settings: $initialMonitoringSettings")

        val intent = serviceIntent
        intent.putExtra("initial_monitoring_settings", initialMonitoringSettings)

        // After a rotation the bind step is skipped once and the flag is reset, so the service
        // already bound before the rotation is not bound again. The next call goes through
        // normally.
        if (viewModel.screenRotated) {
            Timber.d("SlaveActivity: Screen is rotated")
            viewModel.screenRotated = false
            return
        }

        Timber.d("SlaveActivity: Screen is not rotated - check webrtc permissions")
        // Three outcomes: granted binds the service, while denied and permanently forbidden both
        // show the same declined dialog.
        permissionsHelper.request(
            { onPermissionsGranted(intent) },
            ::onPermissionsDenied,
            ::onPermissionsForbidden
        )
    }

    /**
     * Binding goes through the ViewModel. The connected service comes back through
     * slaveServiceLiveData.
     */
    private fun onPermissionsGranted(serviceIntent: Intent) {
        Timber.d("SlaveActivity: Webrtc permissions actually granted")
        viewModel.bindSlaveService(serviceIntent)
    }

    private fun onPermissionsDenied() {
        Timber.d("SlaveActivity: Webrtc permissions actually denied ")
        showDialogOnce(WebRtcPermissionsDeclinedDialog())
    }

    private fun onPermissionsForbidden() {
        Timber.d("SlaveActivity: Webrtc permissions actually forbidden ")
        showDialogOnce(WebRtcPermissionsDeclinedDialog())
    }

    /**
     * The loading indicator follows the state on every emission, so any non-Loading state hides
     * it.
     */
    private fun handleMonitorState(state: MonitorStates) {
        setLoading(state is MonitorStates.Loading, R.string.refreshing)
        when (state) {
            is MonitorStates.Error -> {
                Logging.logError(SlaveActivity::class.java.simpleName,
                    "Monitor state failed due to ${state.exception}")
                showErrorDialog(R.string.server_error)
            }

            is MonitorStates.InitialMonitorSettingsFound -> {
                startMonitoring(state.initialMonitoringSettings)
            }

            // The retry in the no-internet dialog asks again for the initial settings of the
            // current subject. Without a subject it does nothing.
            MonitorStates.NoInternet -> showNoInternetDialog {
                viewModel.subject?.let(viewModel::getInitialMonitorSettings) }
            else -> {}
        }
    }

    private fun showVideoTapTarget() {
        showTapTarget(
            binding.videoToggle,
            R.string.tap_target_video_title,
            R.string.tap_target_video_description
        ) {
            viewModel.monitoringTutorialDone()
        }
    }

    /**
     * Only success is handled: it hides the lock overlay, restores the toolbar and clears locked.
     * A failed or cancelled prompt leaves the screen locked.
     */
    private fun authenticateUnlock() {
        val biometricPrompt: BiometricPrompt = BiometricPrompt(this,
            ContextCompat.getMainExecutor(this),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    views {
                        lockedContainer.visibility = View.GONE
                        toolbar?.visibility = View.VISIBLE
                        locked = false
                    }
                }
            })
        biometricPrompt.authenticate(promptInfo)
    }


    /**
     * Re-run for each new capability, for example after onCameraIdChanged asks for the new
     * camera's capability. NoTorch disables and unchecks the torch button.
     */
    private fun updateTorchCapability(torchCapability: SlaveActivityVM.TorchCapabilities) {
        if (torchCapability == SlaveActivityVM.TorchCapabilities.NoTorch) {
            binding.torch.apply {
                isEnabled = false
                setChecked(false)
            }
        } else {
            binding.torch.isEnabled = true
            // With a torch available, the hardware torch is switched back on only if video preview
            // is on and a torch was requested before, as after switching cameras.
            if (slaveService?.localSlaveState?.videoPreviewOn?.value == true && viewModel.torchRequested) {
                slaveService?.switchTorch(true)
            }
        }
    }

    /**
     * Brightness comes from the service. Any value above zero means on, so 0 turns the torch off
     * and 60 turns it on at 60.
     */
    private fun onTorchOn(brightness: Byte) {
        views {
            val torchOn = brightness > 0
            groupTorchOverlay.visibility = View.GONE
            viewModel.torchRequested = torchOn
            val cameraDirection = viewModel.getCameraOrientation()
            val frontCamera = cameraDirection == Orientation.FRONT
            val videoOn = slaveService?.localSlaveState?.videoPreviewOn?.value == true
            // Remembered in the ViewModel so setupViews can restore the screen torch after
            // recreation.
            viewModel.torchBrightness = brightness
            Timber.d("Observe torch cameraDirection: $cameraDirection, videoOn: $videoOn")
            // Without video or with the front camera the screen acts as the light source.
            if (!videoOn || frontCamera) {
                setTorch(torchOn, brightness)
            } else {
                applyTorchOn(torchOn, brightness)
            }
        }
    }

    /**
     * Only mirrors the service's value. setupPlaybackSwitch ignores non-pressed changes, so this
     * does not echo back.
     */
    private fun onPlaybackChanged(isPlaybackChecked: Boolean) {
        binding.switchPlayback.setChecked(isPlaybackChecked)
    }

    /**
     * While runAlleTor is on, the torch is disabled and the time-plan switch and settings are
     * shown. The motion detection, recording and playback switches are hidden. When it is off, the
     * reverse applies, so the time-plan switch is visible only while it runs.
     */
    private fun onTimePlanChanged(alleTorRunning: Boolean) {
        binding.torch.isEnabled = !alleTorRunning
        binding.switchTimePlan.setChecked(alleTorRunning)
        binding.switchTimePlan.isVisible = alleTorRunning
        binding.timePlanSettings.isVisible = alleTorRunning

        binding.switchMotionDetection.isVisible = !alleTorRunning
        binding.switchMotionDetectionRecord.isVisible = !alleTorRunning
        binding.switchPlayback.isVisible = !alleTorRunning
    }

    private fun openTimePlanSettings(view: View) {
        launchActivity(
            AppSettingsActivity::class.java,
            AppSettingsActivity.createArguments(AppSettingsActivity.SettingsType.TIME_PLANS)
        )
    }

    private fun setPlaying(shouldPlay: Boolean) {
        views {
            animatePlaying(shouldPlay, this)
        }
    }

    /**
     * The animation view's visibility records whether it is playing. Repeated calls with the same
     * value neither restart nor re-pause it.
     */
    private fun animatePlaying(shouldPlay: Boolean, binding: PremiumMonitoringBinding) {
        with(binding.audioAnimation) {
            if (isVisible != shouldPlay) {
                if (shouldPlay) {
                    Timber.d("Play audio playing animation")
                    playAnimation()
                } else {
                    Timber.d("Pause audio playing animation")
                    pauseAnimation()
                }
                isVisible = shouldPlay
            }
        }
    }

    /**
     * Used when the rear camera streams video, so the hardware torch can serve as the light.
     * Linear and OnOff check the torch button and scale brightness, for example 80 to 0.8f;
     * NoTorch unchecks it; a null capability changes nothing.
     */
    private fun applyTorchOn(torchOn: Boolean, brightness: Byte) {
        if (torchOn) {
            when (viewModel.torchCapabilitiesLiveData.value) {
                SlaveActivityVM.TorchCapabilities.Linear, SlaveActivityVM.TorchCapabilities.OnOff -> {
                    binding.torch.setChecked(true)
                    setScreenBrightness(brightness / 100f)
                }

                SlaveActivityVM.TorchCapabilities.NoTorch -> {
                    binding.torch.setChecked(false)
                }
                else -> {}
            }
        } else {
            binding.torch.setChecked(false)
        }
    }

    /**
     * Does nothing without a current track. Otherwise it flips isPlaying and reports the new state
     * with the current volume to the service.
     */
    private fun togglePlayback() {
        audioPlayerState?.let {
            if (it.currentTrack == null) {
                return
            }
            val isPlaying = !it.isPlaying.value!!
            // An empty track LiveData is filled first. trackObserver then runs onTrackSelected,
            // which sets isPlaying to true, and the following line overwrites that with the
            // toggled value.
            it.track.let { ld ->
                if (ld.value == null) {
                    ld.value = it.currentTrack
                }
            }
            it.isPlaying.value = isPlaying
            val uuid = it.currentTrackUuid ?: return
            slaveService?.updateLullabyTrack(
                uuid,
                isPlaying,
                it.currentVolume,
                viewModel.subject?.id.orEmpty()
            )
        }
    }

    /**
     * Turns the screen into the light source. On, it shows the overlay and sets window brightness
     * to brightness/100, for example 50 to 0.5f; off, it hides the overlay and passes -1f. The
     * ViewModel flag lets setupViews restore this after recreation.
     */
    private fun setTorch(torchOn: Boolean, brightness: Byte) {
        val screenBrightness: Float
        if (torchOn) {
            viewModel.screenTorchOn = true

            binding.groupTorchOverlay.visibility = View.VISIBLE
            screenBrightness = brightness / 100f
        } else {
            viewModel.screenTorchOn = false
            binding.groupTorchOverlay.visibility = View.GONE
            screenBrightness = -1f
        }
        setScreenBrightness(screenBrightness)
    }

    /**
     * Loads the track URL into the player. Setting isPlaying to true then starts playback through
     * onPlayingChanged, even when it was already true, because LiveData dispatches every setValue.
     */
    private fun onTrackSelected(track: Track) {
        val media = Media(libVlc, Uri.parse(track.url))
        mediaPlayer?.apply {
            setEventListener(this@SlaveActivity)
            setMedia(media)
        }
        // The player keeps its own reference after setMedia, so the local Media is released here.
        media.release()
        audioPlayerState?.isPlaying?.value = true
    }

    /**
     * The single place that keeps the player, the play/pause icon, the alarm button and the
     * animation in step with isPlaying.
     */
    private fun onPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            mediaPlayer?.play()
        } else {
            mediaPlayer?.pause()
        }
        binding.apply {
            playerControls.pp.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
            alarm.isSelected = isPlaying
        }
        setPlaying(isPlaying)
    }

    private fun onCameraIdChanged(cameraId: String) {
        viewModel.getCameraCapability(cameraId)
        Timber.d("New camera ID: $cameraId")
    }

    /**
     * Also moves the seek bar. onVolumeSeek receives that change with fromUser false, so it is not
     * sent back to the service.
     */
    private fun onVolumeChanged(volume: Int) {
        mediaPlayer?.volume = volume
        binding.playerControls.volume.progress = volume
    }

    /**
     * Closes the screen only on true. finish also notifies the service.
     */
    private fun onCloseMonitoringChanged(closeMonitoring: Boolean) {
        Timber.d("Slave Activity: Close monitoring: $closeMonitoring")
        if (closeMonitoring) {
            finish()
        }
    }

    /**
     * The connect overlay shows while not CONNECTED. The tutorial is offered on each CONNECTED
     * emission, but only if a toolbar exists.
     */
    private fun onConnectionStateChanged(connState: ConnectionState) {
        binding.groupConnectMaster.isVisible = connState != ConnectionState.CONNECTED
        toolbar?.let {
            if (connState == ConnectionState.CONNECTED) {
                tutorialHelper.showCUTutorial(this, binding, it)
            }
        }
    }

    private fun observeSlaveState(slaveState: SlaveState) {
        views {
            bindSlaveState(slaveState, this@SlaveActivity, this)
        }
    }

    /**
     * Event keys for the premium views. switchPlayback, switchCamera and lock get a key here but
     * no feature type in setPremiumDialogTypes.
     */
    private fun setPremiumEvents(views: PremiumMonitoringBinding) {
        views.switchMotionDetection.premiumDialogEvent = ("freemium_motion_detection")
        views.switchMotionDetectionRecord.premiumDialogEvent = ("freemium_motion_detection_record")
        views.switchPlayback.premiumDialogEvent = ("freemium_playback")
        views.switchCamera.premiumDialogEvent = ("freemium_switch_camera")
        views.torch.premiumDialogEvent = ("freemium_light")
        views.alarm.premiumDialogEvent = ("freemium_alarm")
        views.lock.premiumDialogEvent = ("freemium_lock")
    }

    /**
     * Wires every SlaveState LiveData to the views and every switch back to the service. Runs from
     * onServiceConnected, once the service is set.
     */
    private fun bindSlaveState(slaveState: SlaveState, activity: SlaveActivity, views: PremiumMonitoringBinding) {
        observeLiveData(slaveState.connectionState, activity::onConnectionStateChanged)
        observeLiveData(slaveState.torchBrightness, activity::onTorchOn)
        observeLiveData(slaveState.kick) { launchActivity(MainActivity::class.java) }
        observeLiveData(slaveState.cameraId, activity::onCameraIdChanged)
        observeLiveData(slaveState.takeSnapshotRequested) {
            views.videoView.takeSnapshot()
        }
        observeLiveData(slaveState.motionDetectionSettings) {
            views.switchMotionDetection.setChecked(it)
        }
        // When low resolution is on, the WebRTC video quality is set to LOW, otherwise HIGH.
        // setHasPremium forces it on for non-premium users.
        observeLiveData(slaveState.isLowResolutionEnabled) {
            webRtcManager.setVideoQuality(
                if (it) VideoQuality.LOW else VideoQuality.HIGH
            )
        }
        observeLiveData(slaveState.motionDetectionRecordSettings) {
            views.switchMotionDetectionRecord.setChecked(it)
        }
        // The local camera track is added to the video view only when speakVideoOn is off. The
        // camera switch is enabled only when isIpCameraOn is set and the preview is on.
        observeLiveDataValues(slaveState.localVideoTrack) {
            val service = slaveService ?: return@observeLiveDataValues
            if (!service.speakVideoOn) {
                Timber.d("Slave Activity: Local video track")
                views.videoView.addSink(it ?: return@observeLiveDataValues)
                val switchAllowed = viewModel.isIpCameraOn &&
                    (slaveService?.localSlaveState?.videoPreviewOn?.value == true)
                views.switchCamera.isEnabled = switchAllowed
            }
        }
        observeLiveDataValues(slaveState.videoTrackToBeRemoved) {
            Timber.d("Slave Activity: Remove video track")
            views.videoView.removeSink(it ?: return@observeLiveDataValues)
        }
        // The remote track is shown only in speakVideoOn mode, the reverse of the local-track case
        // above.
        observeLiveDataValues(slaveState.remoteVideoTrack) {
            val service = slaveService ?: return@observeLiveDataValues
            if (service.speakVideoOn) {
                it?.let {
                    Timber.d("Slave Activity: Remote video track: $it")
                    views.videoView.addSink(it)
                    views.videoView.setVisible(true)
                }
            }
        }
        // This local shadows the activity property of the same name, and c is the player-controls
        // binding.
        val audioPlayerState = slaveState.audioPlayerState
        val c = binding.playerControls
        observeLiveData(audioPlayerState.playerVisible) {
            c.root.isVisible = it
        }
        observeLiveDataValues(audioPlayerState.track) {
            c.trackName.text = it?.name
        }
        // The "connect master" message shows only while the player is hidden and not connected. A
        // null player-visible value counts as hidden.
        observeLiveData(combineLatest(audioPlayerState.playerVisible, slaveState.connectionState) { isAudioVisible, connState ->
            !(isAudioVisible ?: false) && connState != ConnectionState.CONNECTED
        }) {
            views.connectMasterMessage.isVisible = it
        }
        // These are forever-observers with no lifecycle owner, so they keep firing until onDestroy
        // removes them.
        audioPlayerState.track.observeForever(trackObserver)
        audioPlayerState.isPlaying.observeForever(playingObserver)
        audioPlayerState.remoteVolume.observeForever(volumeObserver)

        // Each user toggle is sent to the service together with the current subject id.
        views.switchMotionDetection.setOnCheckedChangeListener { _, checked ->
            slaveService?.let {
                it.updateMotionDetectionSettings(checked, viewModel.subject?.id.orEmpty())
            }
        }
        views.switchMotionDetectionRecord.setOnCheckedChangeListener { _, checked ->
            slaveService?.let {
                it.updateMotionDetectionRecordSettings(checked, viewModel.subject?.id.orEmpty())
            }
        }

        // Playback state and saved hours are observed only from API 28, the same level at which
        // the playback switch exists.
        if (isAtLeastApi28()) {
            observeLiveData(slaveState.playback, ::onPlaybackChanged)
            observeLiveData(slaveState.hoursSaved) { hours ->
                views.switchPlayback.setDescription(getString(R.string.hours_saved, hours.toString()))
            }
        }
        views.timePlanSettings.setOnClickListener {
            openTimePlanSettings(it)
        }
        observeLiveData(slaveState.runAlleTor, ::onTimePlanChanged)
    }

    /**
     * Applies the premium flag to all seven premium views. Without premium, all six notification
     * settings are switched off and low resolution is forced, which the observer in bindSlaveState
     * turns into VideoQuality.LOW.
     */
    private fun setHasPremium(hasPremium: Boolean) {
        views {
            premiumViews().forEach {
                it.setHasPremium(hasPremium)
            }
        }
        if (!hasPremium) {
            slaveService?.let {
                it.updateMonitorNotificationsSettings(
                    MonitorNotificationsSettings(false, false, false, false, false, false),
                    viewModel.subject?.id.orEmpty()
                )
                it.slaveState.isLowResolutionEnabled.value = true
            }
        }
    }

    /**
     * The seven views gated by premium, shared by setHasPremium and bindPremiumListeners so both
     * always cover the same set.
     */
    private fun PremiumMonitoringBinding.premiumViews() =
        listOf<PremiumView>(
            switchMotionDetection,
            switchMotionDetectionRecord,
            switchPlayback,
            switchCamera,
            torch,
            alarm,
            lock
        )

    private fun createServiceIntent() =
        Intent(this, SlaveService::class.java)

    /**
     * VLC options: RTSP over TCP, verbose logging, and repeating the input up to 65535 times so a
     * track keeps looping.
     */
    private fun createLibVlc(): LibVLC {
        val options = mutableListOf(
            "--rtsp-tcp",
            "-vvv",
            "--input-repeat=65535"
        )
        return LibVLC(this, options)
    }

    /**
     * slaveService is stored before anything else, because the observers registered here call
     * handlers that read it.
     */
    private fun onServiceConnected(service: SlaveService) {
        slaveService = service
        service.apply {
            // Runs in the service's coroutine scope and tells it to warn whenever its
            // configuration is not landscape.
            launch {
                service.updatePlaybackLandscapeWarning(
                    service.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
                )
            }

            observeLiveData(closeMonitoring, ::onCloseMonitoringChanged)
            observeLiveData(localSlaveState.hasPremium, ::setHasPremium)

            observeSlaveState(slaveState)

            // The video view and the video toggle follow the service's preview flag, for example
            // after recreation.
            observeLiveData(localSlaveState.videoPreviewOn) {
                binding.apply {
                    videoView.setVisible(it)
                    videoToggle.isChecked = it
                }
            }
        }
    }


    /**
     * No negative button is set. With DEVICE_CREDENTIAL allowed, the system supplies the fallback,
     * and BiometricPrompt rejects a negative button in that case.
     */
    private fun createPromptInfo() = BiometricPrompt.PromptInfo.Builder()
        .setTitle(getString(R.string.biometrics_prompt_unlock))
        .setAllowedAuthenticators(BIOMETRIC_STRONG or BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
        .build()

    /**
     * Registered as a field initialiser, so registration happens before the activity starts, as
     * the Activity Result API requires. An OK result unlocks the premium views at once.
     */
    private val fullScreenLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            setHasPremium(true)
        }
    }

    /**
     * Logs the event key if there is one, then opens the freemium sale screen for the given
     * feature and waits for its result in fullScreenLauncher.
     */
    private fun openFreemiumDialog(key: String?, dialogType: DeviceFeature?) {
        key?.let { logEvent(key) }
        val intent = Intent(this@SlaveActivity, FullScreenDialogActivity::class.java).putExtras(
            FullScreenDialogActivity.createArguments(
                SaleScreen.FREEMIUM_FEATURES,
                freemiumDialogType = dialogType
            )
        )
        fullScreenLauncher.launch(intent)
    }

    /**
     * The isPressed check lets only real taps reach the service. Programmatic setChecked calls,
     * such as onPlaybackChanged, are ignored.
     */
    private fun setupPlaybackSwitch(views: PremiumMonitoringBinding) {
        views.switchPlayback.visibility = View.VISIBLE
        views.switchPlayback.setOnCheckedChangeListener { button, checked ->
            if (!button.isPressed) {
                return@setOnCheckedChangeListener
            }
            slaveService?.playback(checked, viewModel.subject?.id.orEmpty())
        }
    }

    /**
     * The same tap-only filter, so onTimePlanChanged updating the switch does not call
     * switchAlleTor again.
     */
    private fun setupTimePlanSwitch(views: PremiumMonitoringBinding) {
        views.switchTimePlan.setOnCheckedChangeListener { button, checked ->
            if (!button.isPressed) {
                return@setOnCheckedChangeListener
            }
            slaveService?.switchAlleTor(checked, viewModel.subject?.id.orEmpty())
        }
    }

    /**
     * Sets up the initial view state and all user listeners. It runs before any service is bound,
     * so listeners that need the service do nothing until then.
     */
    private fun setupViews() {
        views {
            videoToggle.isEnabled = true
            switchCamera.isEnabled = false
            lock.isEnabled = true
            videoView.initWhenLaidOut()

            unlock.setOnClickListener {
                authenticateUnlock()
            }

            torch.setOnCheckedChangeListener { _, isChecked ->
                slaveService?.switchTorch(isChecked)
            }

            // Toggling video updates the service's preview flag and local preview. The camera
            // switch is enabled only while video is on and isIpCameraOn is set.
            videoToggle.setOnCheckedChangeListener { _, checked ->
                slaveService?.apply {
                    localSlaveState.videoPreviewOn?.value = checked
                }

                slaveService?.localPreview(checked)
                switchCamera.isEnabled = checked && viewModel.isIpCameraOn
            }

            switchCamera.setOnClickListener {
                if (videoToggle.isChecked) {
                    slaveService?.switchCamera()
                }
            }

            // Shows the lock overlay and hides the toolbar. handleBack then ignores back until
            // authenticateUnlock succeeds.
            lock.setOnClickListener {
                lockedContainer.visibility = View.VISIBLE
                toolbar?.visibility = View.GONE
                locked = true
            }

            // Turns off both the hardware torch and the button, and clears the screen-torch flag.
            turnOffTorch.setOnClickListener {
                slaveService?.switchTorch(false)
                torch.setChecked(false)
                viewModel.screenTorchOn = false
            }

            // Restores the screen torch after recreation from the flag and brightness kept in the
            // ViewModel.
            if (viewModel.screenTorchOn) {
                setTorch(true, viewModel.torchBrightness)
            }

            // Set after the listener is attached, so the listener runs if this changes the checked
            // state.
            videoToggle.isChecked = true

            videoView.setOnSnapshotTakenListener {
                onSnapshotTaken(it)
            }
            playerControls.volume.setOnProgressChangedListener { progress, fromUser ->
                onVolumeSeek(progress, fromUser)
            }

            // Opens the playlist only when the service has playlist categories loaded. Otherwise
            // the tap is ignored.
            playerControls.playlist.setOnClickListener {
                slaveService?.let {
                    val categories = it.localSlaveState.playlistCategories?.value ?: return@setOnClickListener
                    val dialogFragment = PlaylistBottomSheetDialogFragment.newInstance(
                        viewModel.subject?.id.orEmpty(),
                        categories
                    )
                    showBottomSheetOnce(dialogFragment)
                }
            }

            alarm.apply {
                visibility = View.VISIBLE
                isEnabled = true
                // Each tap flips player visibility, and the alarm button's checked state mirrors
                // the new value.
                setOnClickListener {
                    audioPlayerState?.let {
                        it.playerVisible.let { mutableLiveData ->
                            mutableLiveData.value = !mutableLiveData.value!!
                            setChecked(mutableLiveData.value!!)
                        }
                    }
                }
            }


            // Event keys and dialog types are set here, before bindPremiumListeners runs at the
            // end of onCreate.
            setPremiumEvents(this)
            setPremiumDialogTypes(this)
        }
    }

    /**
     * Snapshots come from videoView.takeSnapshot, which bindSlaveState triggers on the service's
     * request. Without a subject the snapshot is dropped.
     */
    private fun onSnapshotTaken(snapshot: ByteArray) {
        viewModel.subject?.apply {
            viewModel.addSnapshot(id, snapshot)
        }
    }

    /**
     * Seek-bar progress goes straight to the local volume and the player. The service is told only
     * for user drags with a current track, and receives the value through centsToUnits.
     */
    private fun onVolumeSeek(progress: Int, fromUser: Boolean) {
        audioPlayerState?.let {
            val volume = progress
            it.localVolume = volume
            mediaPlayer?.volume = volume
            if (fromUser) {
                val uuid = it.currentTrackUuid ?: return@let
                slaveService?.updateLullabyTrack(uuid,
                    it.isPlaying.value!!,
                    volume.centsToUnits(),
                    viewModel.subject?.id.orEmpty()
                )
            }
        }
    }

    /**
     * Only four of the seven premium views get a feature type. The others open the sale screen
     * with a null feature.
     */
    private fun setPremiumDialogTypes(views: PremiumMonitoringBinding) {
        views.run {
            switchMotionDetection.premiumDialogType = (DeviceFeature.MOTION_DETECTION)
            switchMotionDetectionRecord.premiumDialogType = (DeviceFeature.RECORDS)
            torch.premiumDialogType = (DeviceFeature.LIGHT)
            alarm.premiumDialogType = (DeviceFeature.ALARM)
        }
    }

    private fun bindPremiumListeners() {
        views {
            premiumViews().forEach {
                it.setShowPremiumDialogListener(::openFreemiumDialog)
            }
        }
    }

    private val binding @JvmName("slaveBinding") get() = getBinding()
    private val toolbar @JvmName("slaveToolbar") get() = getToolbar()
    /**
     * Runs the block with the binding as receiver, through the base class's withBinding.
     */
    private fun views(block: PremiumMonitoringBinding.() -> Unit) = withBinding(block)

    // The layout's views under the names this screen uses (as ActivitySlaveBinding names most of them).
    private val PremiumMonitoringBinding.audioAnimation get() = animationView
    private val PremiumMonitoringBinding.playerControls get() = includedBinding
    private val PremiumMonitoringBinding.alarm get() = thirdPremiumButton
    private val PremiumMonitoringBinding.connectMasterMessage get() = titleText
    private val PremiumMonitoringBinding.groupConnectMaster get() = firstGroup
    private val PremiumMonitoringBinding.groupTorchOverlay get() = thirdGroup
    private val PremiumMonitoringBinding.lock get() = secondPremiumButton
    private val PremiumMonitoringBinding.lockedContainer get() = containerLayout
    private val PremiumMonitoringBinding.switchCamera get() = premiumButton
    private val PremiumMonitoringBinding.switchMotionDetection get() = premiumSwitchOne
    private val PremiumMonitoringBinding.switchMotionDetectionRecord get() = premiumSwitchTwo
    private val PremiumMonitoringBinding.switchPlayback get() = premiumSwitchThree
    private val PremiumMonitoringBinding.switchTimePlan get() = premiumSwitchFour
    private val PremiumMonitoringBinding.timePlanSettings get() = bottomLayout
    private val PremiumMonitoringBinding.torch get() = fourthPremiumButton
    private val PremiumMonitoringBinding.turnOffTorch get() = closeButton
    private val PremiumMonitoringBinding.unlock get() = backButton
    private val PremiumMonitoringBinding.videoToggle get() = checkableButton
    private val PlayerControlsBinding.prev get() = imageFourth
    private val PlayerControlsBinding.next get() = imageSecond
    private val PlayerControlsBinding.playlist get() = imageStart
    private val PlayerControlsBinding.pp get() = imageThird
    private val PlayerControlsBinding.trackName get() = label
    private val PlayerControlsBinding.volume get() = seekBar
}
