package cz.talsator.monitoring.ui.monitoring.master.observers

import adapters.PlayerControlsBindingAdapter
import android.net.Uri
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import coil.request.CachePolicy
import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.core.models.LocalMasterSubjectState
import cz.talsator.monitoring.core.models.MasterState
import cz.talsator.monitoring.core.models.RemoteVideoTracks
import cz.talsator.monitoring.core.models.SlaveState
import cz.talsator.monitoring.core.models.remoteVideoTracksFlow
import cz.talsator.monitoring.device.models.Camera
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.Torch
import cz.talsator.monitoring.helpers.InteractiveTutorialHelper
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.playback.playbackModelInitial
import cz.talsator.monitoring.network.models.Track
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.dialogs.DownloadSegmentDialog
import cz.talsator.monitoring.ui.dialogs.playlist.PlaylistBottomSheetDialogFragment
import cz.talsator.monitoring.ui.monitoring.healthCheck.BottomSheetHealthCheckFragment
import cz.talsator.monitoring.ui.monitoring.history.MonitoringHistoryBottomSheetFragment
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.ui.monitoring.master.observers.playback.Playback
import cz.talsator.monitoring.ui.views.MonitoringPremiumImageButton
import cz.talsator.monitoring.ui.views.premium.PremiumView
import app.ui.binding.IconLabelRowBinding
import app.ui.binding.PremiumButtonsBinding
import app.ui.binding.PremiumOptionsBinding
import app.ui.binding.RecordingScreenBinding
import app.extensions.combineLatest as combineLiveData
import extensions.getLocalState
import extensions.getSlaveState
import app.extensions.loadImage
import app.extensions.resolveAttrResId as resolveAttr
import extensions.setLottieAnimation
import app.extensions.setOnProgressChangedListener
import app.extensions.shareFiles
import extensions.showDialogFragment
import extensions.stopLottieAnimation
import app.extensions.attrResFor as toAvatarAttr
import app.extensions.batteryIconRes as toBatteryIcon
import app.extensions.connectivityIconRes as toConnectivityIcon
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.webrtc.VideoTrack
import paywall.PremiumDialogType
import playbackui.mapPlaybackUIModel
import playbackui.playbackUIProperties
import timber.log.Timber
import utils.canShowLandscapeWarning
import app.util2.orFalse
import utils.toPlayerVolume
import app.master.MasterActivityVM

/**
 * Binds one subject's monitoring state to the recording screen. Observation starts in
 * onServiceConnected, after init() has supplied the service and the subject.
 */
class SubjectDetailMonitoringStateObserver(
    private val activity: MasterActivity,
    private val masterActivityVM: MasterActivityVM,
    private val views: RecordingScreenBinding,
) : MonitoringStateObserver(), KoinComponent {

    /**
     * Set only through init(). Until then localState, slaveState and masterState throw on access,
     * which is why user callbacks check isInitialized first.
     */
    private lateinit var masterService: MasterService

    private lateinit var topControls: PremiumButtonsBinding
    private lateinit var bottomControls: PremiumOptionsBinding
    private lateinit var zoomControls: IconLabelRowBinding
    private lateinit var playbackView: ComposeView

    private var mediaPlayer: MediaPlayer? = null
    private var playbackJob: Job? = null
    private lateinit var controlAdapter: PlayerControlsBindingAdapter

    private val interactiveTutorialHelper: InteractiveTutorialHelper by inject()
    /**
     * A placeholder until init() replaces it. Every handler reads subject.id when it runs, so it
     * picks up the real subject.
     */
    private var subject = Subject()

    /**
     * Created on first use, which is setupAudioPlayer during construction. Options: RTSP over TCP,
     * verbose logging, and the input repeated 65535 times.
     */
    private val libVlc by lazy {
        LibVLC(activity, arrayListOf("--rtsp-tcp", "-vvv", "--input-repeat=65535"))
    }

    private val onCameraSwitchChanged: (Boolean) -> Unit = { isChecked ->
        Timber.d("SubjectDetailObserver: Camera switch changed: $isChecked")
        if (::masterService.isInitialized) {
            masterService.setCameraSwitched(isChecked, subject.id)
        }
    }

    /**
     * Turning the torch on sends brightness 100 and turning it off sends 0. torchOn is posted
     * before the command, and the slider is hidden whenever the torch goes off.
     */
    private val onTorchChanged: (MonitoringPremiumImageButton, Boolean) -> Unit = { _, isChecked ->
        Timber.d("SubjectDetailObserver: Torch changed: $isChecked")
        if (::masterService.isInitialized) {
            localState.torchOn.postValue(isChecked)
            val brightness = if (isChecked) {
                100
            } else {
                views.groupTorchSlider.isVisible = false
                0
            }
            masterService.setTorchBrightness(brightness.toByte(), subject.id)
        }
    }

    /**
     * Lazy, so the first read fixes the state objects of whatever subject is set at that moment.
     * It must not be read before init() has supplied masterService and the subject, or the getters
     * below throw.
     */
    private val remoteVideoTracksLiveData: LiveData<RemoteVideoTracks> by lazy {
        remoteVideoTracksFlow(
            slaveState.remoteVideoTrack.asFlow(),
            slaveState.remotePlaybackVideoTrack.asFlow(),
            localState.isWatchingPlayback.asFlow(),
            slaveState.videoPlaybackData.asFlow(),
            masterActivityVM.getDeviceId() ?: "",
        )
    }

    /**
     * Looked up by subject.id on every access rather than cached, so it always reflects the
     * current subject.
     */
    private val localState: LocalMasterSubjectState
        get() = masterService.localSubjectStates().getLocalState(subject.id)

    private val masterState: MasterState
        get() = masterService.currentMasterState()

    private val slaveState: SlaveState
        get() = masterService.slaveStates().getSlaveState(subject.id)

    /**
     * Order matters. bindViews must run before setupTopControls, setupVideoSurface and
     * setupZoomControls, because their view helpers silently skip unbound bindings. bottomControls
     * is bound later, when the pager adapter delivers it.
     */
    init {
        setupControls()
        bindViews()
        setupVideoListener()
        setupTopControls()
        setupTorchSlider()
        setupVideoSurface()
        setupZoomControls()
        setupAudioPlayer()
    }

    /**
     * Calls made before the binding exists are dropped silently.
     */
    private fun topControlViews(block: PremiumButtonsBinding.() -> Unit) {
        if (::topControls.isInitialized) {
            topControls.block()
        }
    }

    private fun bottomControlViews(block: PremiumOptionsBinding.() -> Unit) {
        if (::bottomControls.isInitialized) {
            bottomControls.block()
        }
    }

    private fun zoomControlViews(block: IconLabelRowBinding.() -> Unit) {
        if (::zoomControls.isInitialized) {
            zoomControls.block()
        }
    }

    /**
     * The first callback receives the bottom controls binding when the pager creates that page and
     * wires its listeners then. The second callback receives the ComposeView that hosts the
     * playback UI.
     */
    private fun setupControls() {
        controlAdapter = PlayerControlsBindingAdapter(
            activity,
            {
                bottomControls = it
                setupBottomControls()
                setupNoiseChartButton()
            },
            { playbackView = it },
        )
        controlAdapter.notifyDataSetChanged()
        views.controlsPager.pager.adapter = controlAdapter
        views.pageIndicator.setViewPager(views.controlsPager.pager)
        views.controlsPager.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageScrollStateChanged(state: Int) = Unit

            // Page 1 is playback and page 0 is live. Playback is loaded on first entry unless
            // segments are already downloaded. Returning to live while playback is active stops it
            // and restores the mute state the user chose before. Any exception is logged,
            // including access to state before init().
            override fun onPageSelected(position: Int) {
                try {
                    if (position == 1) {
                        logEvent("playback_swipe")
                        if (!localState.hasDownloadedSegments) {
                            masterActivityVM.loadPlayback(subject.id)
                        }
                    } else if (position == 0 && slaveState.playbackStatus.value != null) {
                        localState.isWatchingPlayback.value = false
                        masterActivityVM.stopPlayback(subject.id)
                        onMuteChanged(localState.previousMuteState)
                    }
                    localState.playbackVisible.value = position == 1
                    // The tutorial receives bottomControls and topControls directly. If either is
                    // not bound yet, the access throws and the catch below logs it.
                    if (position == 0 && activity.shouldShowTutorial()) {
                        val toolbar = activity.getTutorialToolbar()
                        if (toolbar != null) {
                            masterActivityVM.setVideoMonitoring(true)
                            interactiveTutorialHelper.showMonitoringTutorial(
                                activity,
                                bottomControls,
                                topControls,
                                toolbar,
                            )
                        }
                    }
                } catch (e: Exception) {
                    Timber.tag("SubjectDetailMonitoringStateObserver\$onPageSelected").e(e)
                }
            }
        })
    }

    private fun bindViews() {
        topControls = PremiumButtonsBinding.bind(views.root)
        zoomControls = IconLabelRowBinding.bind(views.root)
    }

    private fun setupVideoListener() {
        views.localVideo.setupVideoListener { talkingWithVideo ->
            masterService.setTalkingWithVideoOn(talkingWithVideo, subject.id)
            localState.talkingWithVideoOn.postValue(talkingWithVideo)
        }
    }

    private fun setupTopControls() {
        topControlViews {
            motionDetection.setOnMotionDetectionChangedListener { enabled ->
                Timber.d("SubjectDetailObserver: Motion detection enabled: $enabled")
                logEvent("click_icon_motion_detection")
                masterService.setMotionDetection(enabled, subject.id)
                masterService.saveMotionDetection(enabled, subject.id)
            }
            screenshot.setOnClickListener { views.resizingVideo.takeScreenshot() }
            views.qualityBox.qualityHeader.setOnClickListener {
                val qualityBoxExpanded = masterState.qualityBoxExpanded
                qualityBoxExpanded.value = !qualityBoxExpanded.value
            }
            views.qualityBox.hdQuality.setOnClickListener {
                masterState.qualityBoxExpanded.value = false
                showPremiumDialog(null, PremiumDialogType.HD_QUALITY)
            }
            views.qualityBox.qualityClose.setOnClickListener {
                masterState.qualityBoxExpanded.value = false
            }
            views.healthCheck.root.setOnClickListener {
                logEvent("health_check_click")
                activity.showDialogFragment(BottomSheetHealthCheckFragment.newInstance(subject.id))
            }
            setupTopPremiumEvents(this)
            setupTopPremiumTypes(this)
            for (premiumView in topPremiumViews(this)) {
                premiumView.setShowPremiumDialogListener(::showPremiumDialog)
            }
        }
    }

    private fun setupTorchSlider() {
        views.torchSlider.addOnChangeListener { _, value, fromUser ->
            Timber.d("SubjectDetailObserver: Torch slider changed value: $value, fromUser: $fromUser")
            // Only user drags are sent, so programmatic slider updates do not echo back to the
            // slave. toByte keeps the low 8 bits, so values above 127 would arrive wrapped, and
            // the slider range must stay within 0..127 to arrive unchanged. Example: 100.0 becomes
            // the byte 100.
            if (fromUser) {
                masterService.setTorchBrightness(value.toInt().toByte(), subject.id)
            }
        }
    }

    private fun setupVideoSurface() {
        Timber.d("SubjectDetailObserver: Setup video surface renderer")
        zoomControlViews {
            views.resizingVideo.setupZoom(
                zoomText,
                { Timber.d("SubjectDetailObserver: First frame rendered") },
                { _ ->
                    val zoomVisible = views.groupZoom.visibility == View.VISIBLE
                    val showZoom = !zoomVisible
                    Timber.d("Show zoom: $showZoom")
                    localState.zoomOn.postValue(showZoom)
                    views.groupAllWidgets.isInvisible = showZoom
                    bottomControls.root.isInvisible = showZoom
                    views.groupExtendedVideoControls.isVisible = zoomVisible
                    views.groupZoom.isVisible = showZoom
                    updateMotionDetectionVisibility(slaveState.motionDetectionSupport.value)
                    if (showZoom) {
                        bottomControlViews { talk.setChecked(false) }
                    }
                },
            )
            views.resizingVideo.setOnScreenshotTakenListener { masterActivityVM.saveScreenshot(it) }
        }
    }

    private fun setupZoomControls() {
        zoomControlViews {
            zoomInButton.setOnClickListener { views.resizingVideo.zoomIn() }
            zoomOutButton.setOnClickListener { views.resizingVideo.zoomOut() }
        }
    }

    private fun setupAudioPlayer() {
        // The local player starts at volume 50 until a remote or user volume arrives.
        val player = MediaPlayer(libVlc)
        player.setVolume(50)
        mediaPlayer = player
        val audioPlayer = views.audioPlayer
        audioPlayer.playlist.setOnClickListener {
            val categories = masterState.playlistCategories.value
            if (categories != null) {
                activity.showDialogFragment(PlaylistBottomSheetDialogFragment.newInstance(subject.id, categories))
            }
        }
        audioPlayer.previous.setOnClickListener { playPreviousTrack() }
        audioPlayer.next.setOnClickListener { playNextTrack() }
        audioPlayer.play.setOnClickListener { togglePlay() }
        // The local volume and the player volume always follow the slider. Only user changes are
        // forwarded to the slave, and only when a track is selected. Programmatic progress updates
        // from remoteVolume arrive with fromUser false and are therefore not sent back.
        audioPlayer.volume.setOnProgressChangedListener { progress, fromUser ->
            if (::masterService.isInitialized) {
                val audioPlayerState = slaveState.audioPlayerState
                audioPlayerState.localVolume = progress
                mediaPlayer?.setVolume(progress)
                if (fromUser) {
                    val currentTrackUuid = audioPlayerState.currentTrackUuid
                    if (currentTrackUuid != null) {
                        masterService.playTrack(
                            currentTrackUuid,
                            audioPlayerState.isPlaying.value,
                            progress.toPlayerVolume(),
                            subject.id,
                        )
                    }
                }
            } else {
                Timber.d("Master service is not initialized")
            }
        }
    }

    private fun setupBottomControls() {
        bottomControlViews {
            // Only reacts to presses, so the setChecked in onVideoOnChanged does not re-trigger
            // video monitoring.
            video.setOnCheckedChangeListener { button, isChecked ->
                if (button.isPressed) {
                    onVideoSwitchChanged(isChecked)
                }
            }
            torch.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) {
                    logEvent("light_on_parent")
                }
                onTorchChanged(button, isChecked)
            }
            mute.setOnCheckedChangeListener { button, isChecked ->
                Timber.d("Mute changed: $isChecked")
                // Only a user press records the mute choice. Forced mutes for playback or
                // non-premium do not overwrite it, so it can be restored later.
                if (button.isPressed) {
                    localState.previousMuteState = isChecked
                }
                if (isChecked) {
                    logEvent("mute_sounds")
                }
                onMuteChanged(isChecked)
            }
            talk.setOnCheckedChangeListener { _, isChecked ->
                Timber.d("SubjectDetailObserver: Talk changed = $isChecked")
                logEvent(if (isChecked) "mike_on" else "mike_off")
                showTalkAnimation(isChecked)
                toggleVideoPreview(isChecked)
                localState.talkingOn.postValue(isChecked)
                if (::masterService.isInitialized) {
                    masterService.setTalkingOn(isChecked, subject.id)
                }
            }
            switchCamera.setOnCheckedChangeListener { _, isChecked -> onCameraSwitchChanged(isChecked) }
            showAudioPlayer.setOnClickListener {
                if (::masterService.isInitialized) {
                    val playerVisible = slaveState.audioPlayerState.playerVisible
                    // Flips the checked state and then mirrors the result into playerVisible,
                    // which drives the player's visibility.
                    showAudioPlayer.setChecked(!playerVisible.value)
                    playerVisible.value = showAudioPlayer.checkedState()
                } else {
                    Timber.d("Master service is not initialized")
                }
            }
            showHistory.setOnClickListener {
                activity.showDialogFragment(MonitoringHistoryBottomSheetFragment.newInstance(subject))
            }
            record.setOnClickListener { masterActivityVM.onRecordClicked() }
            greenFilter.setOnCheckedChangeListener { button, _ ->
                logEvent(if (button.isChecked) "greenfilter_on" else "greenfilter_off")
                masterActivityVM.toggleGreenFilter(true)
            }
            for (premiumView in bottomPremiumViews(this)) {
                premiumView.setShowPremiumDialogListener(::showPremiumDialog)
            }
            setupBottomPremiumEvents(this)
            setupBottomPremiumTypes(this)
        }
    }

    private fun setupNoiseChartButton() {
        bottomControlViews {
            noiseChart.setOnClickListener {
                localState.noiseChartVisible.value = !localState.noiseChartVisible.value
            }
        }
    }

    private fun setupPlaybackView() {
        if (!::playbackView.isInitialized) return
        playbackView.setContent {
            // The labels are recomputed by LaunchedEffect whenever the local date differs at
            // recomposition, so a session crossing midnight gets new labels.
            val todayLabel = remember { mutableStateOf("") }
            val yesterdayLabel = remember { mutableStateOf("") }
            val today = DateTime.now().toLocalDate()
            LaunchedEffect(today) {
                todayLabel.value = today.toString()
                yesterdayLabel.value = today.minusDays(1).toString()
            }
            val model = slaveState.playbackModel.collectAsState(playbackModelInitial).value
            val playbackVisible = localState.playbackVisible.asFlow().collectAsState(false).value

            // The name of the device that controls the playback, unless it is this device
            var controllingDeviceName: String? = null
            val deviceInControlId = model.deviceInInControlId
            if (deviceInControlId != null) {
                val deviceName = masterActivityVM.getDevice(deviceInControlId)?.deviceName ?: ""
                // Set only when another device controls playback. It stays null when nobody
                // controls it or when this device does. An unknown device yields an empty name.
                if (model.deviceInInControlId != masterActivityVM.getDeviceId()) {
                    controllingDeviceName = deviceName
                }
            }

            Playback(
                model = mapPlaybackUIModel(model, controllingDeviceName),
                isPlaybackVisible = playbackVisible!!,
                properties = playbackUIProperties(),
                todayLabel = todayLabel.value,
                yesterdayLabel = yesterdayLabel.value,
                onDateSelected = { masterActivityVM.selectPlaybackDate(subject.id, it) },
                onPlaySegment = { id: String, position: Double ->
                    Timber.d("playSegment scroll: $id $position")
                    masterActivityVM.stopPlayback(subject.id)
                    onMuteChanged(true)
                    if (!localState.isWatchingPlayback.value.orFalse()) {
                        localState.isWatchingPlayback.value = true
                    }
                    val loadingSegmentIds = masterState.loadingSegmentIds
                    loadingSegmentIds.add(id)
                    model.segmentAfter(id)?.uuid?.let { loadingSegmentIds.add(it) }
                    playbackJob?.cancel()
                    playbackJob = activity.lifecycleScope.launch {
                        masterActivityVM.playSegment(subject.id, id, position)
                    }
                },
                onClose = {
                    playbackJob?.cancel()
                    localState.isWatchingPlayback.value = false
                    masterActivityVM.stopPlayback(subject.id)
                    onMuteChanged(localState.previousMuteState)
                },
                onSegmentLongClick = { showSegmentMenu(it) },
                onShowPremiumDialog = ::showPremiumDialog,
            )
        }
    }

    /**
     * Called from onServiceConnected. It registers every observer for this subject and then builds
     * the playback view. A custom avatar is used when a URL is set; otherwise the avatar comes
     * from the subject's avatar type.
     */
    private fun observeSubjectState() {
        Timber.d("SubjectDetailObserver: Remote slave state changed: $slaveState")
        val customAvatarUrl = localState.customAvatarUrl.value
        if (customAvatarUrl != null) {
            loadCustomAvatar(customAvatarUrl)
        } else {
            val context = views.root.context
            val avatarRes = context.resolveAttr(subject.avatarType.toAvatarAttr())
            views.avatar.setImageResource(avatarRes)
        }
        topControlViews {
            observe(slaveState.batteryState) { batteryState ->
                Timber.d("Battery slave received: $batteryState")
                battery.setImageResource(batteryState!!.toBatteryIcon())
            }
            observe(slaveState.connectivityState) { connectivityState ->
                Timber.d("Connectivity state received: $connectivityState")
                connectivity.setImageResource(connectivityState!!.toConnectivityIcon())
            }
        }
        bottomControlViews {
            observe(localState.talkingOn) { talk.setChecked(it!!) }
            observe(localState.torchOn) { torch.setChecked(it!!) }
            observe(localState.muteOn) { mute.setChecked(it!!) }
            observe(slaveState.greenFilterOn) { greenFilterOn ->
                bottomControlViews { greenFilter.isSelected = greenFilterOn }
                views.resizingVideo.setGreenFilter(greenFilterOn!!)
            }
        }
        observe(localState.customAvatarUrl) { loadCustomAvatar(it!!) }
        observe(localState.talkingWithVideoOn) { onTalkingWithVideoChanged(it!!) }
        observe(slaveState.activeState) { onActiveStateChanged(it!!) }
        observe(slaveState.cameraCapabilities) { onCameraCapabilities(it!!) }
        observe(slaveState.cameraOrientation) { onCameraOrientationChanged(it!!) }
        observe(slaveState.supportCameraSwap) { onSupportCameraSwapChanged(it!!) }
        observe(slaveState.connectionState) { onConnectionStateChanged(it!!) }
        observe(slaveState.motionDetectionSupport) { onMotionDetectionSupportChanged(it!!) }
        observe(slaveState.torchBrightness) { onTorchBrightnessChanged(it!!) }
        observe(slaveState.canShowPlayButton) { onCanShowPlayButtonChanged(it!!) }
        observe(masterService.totalMonitorTime()) { onTotalMonitorTime(it) }
        observe(slaveState.activeTime) { onActiveTimeChanged(it) }
        observe(localState.videoOn) { onVideoOnChanged(it!!) }
        observe(localState.zoomOn) { onZoomOnChanged(it!!) }
        observe(remoteVideoTracksLiveData) { onRemoteVideoTracks(it) }
        observe(masterState.localVideoTrack) { onLocalVideoTrack(it!!) }
        observeAudioPlayer()
        observe(localState.audioLevelHistory) { onAudioLevelHistory(it!!) }
        observe(slaveState.audioThreshold) { onAudioThreshold(it!!) }
        observe(localState.noiseChartVisible) { onNoiseChartVisibleChanged(it!!) }
        observe(masterService.remoteDevicesRefreshed()) { onRemoteDevicesRefreshed() }
        observe(slaveState.isLowResolutionEnabled) { onLowResolutionChanged(it!!) }
        observe(masterState.hasPremium) { onHasPremiumChanged(it!!) }
        observe(masterState.qualityBoxExpanded) { onQualityBoxExpanded(it!!) }
        observe(slaveState.canShowHistoryButton) { canShowHistory ->
            bottomControlViews { showHistory.isVisible = canShowHistory }
        }
        observe(localState.isRecordingVideo) { isRecording ->
            bottomControlViews {
                record.isSelected = isRecording
                recordingTimer.isVisible = isRecording
                if (!isRecording) {
                    recordingIndicator.visibility = View.INVISIBLE
                }
            }
        }
        observe(localState.videoRecordingTime) { recordingTime ->
            bottomControlViews {
                recordingTimer.text = recordingTime
                // Toggled on every timer tick so the indicator blinks while recording
                val wasHidden = recordingIndicator.visibility == View.INVISIBLE
                // If recording has stopped, the indicator stays invisible whatever its previous
                // state. While recording, a hidden indicator becomes visible and a visible one
                // becomes hidden.
                recordingIndicator.isInvisible = !(wasHidden && localState.isRecordingVideo.value)
            }
        }
        // Swiping to playback is allowed only when playback is available. Without premium,
        // playback is switched off on the slave. When it becomes unavailable, the pager returns to
        // the live page.
        observe(slaveState.playback) { playbackAvailable ->
            val pager = views.controlsPager.pager
            pager.setCanSwipe(playbackAvailable!!)
            views.groupIndicator.isInvisible = !playbackAvailable
            views.timeLabel.isVisible = !playbackAvailable
            views.monitorTimeValue.isVisible = !playbackAvailable
            if (playbackAvailable && !masterState.hasPremium.value.orFalse()) {
                masterService.setPlaybackEnabled(false, subject.id)
            }
            if (!playbackAvailable && views.controlsPager.pager.currentItem != 0) {
                views.controlsPager.pager.currentItem = 0
            }
        }
        observe(slaveState.warningLandscapeVisible.asLiveData()) { warningVisible: Boolean ->
            views.landscapeWarning.root.isVisible = warningVisible && canShowLandscapeWarning()
        }
        // Does nothing unless the adapter has already delivered the playback ComposeView.
        setupPlaybackView()
        observe(localState.playbackVisible) { onPlaybackVisibleChanged(it!!) }
        // Observed against the activity lifecycle, not through the observe helper. Each downloaded
        // path closes the progress dialog and opens the share sheet.
        masterState.segmentDownloaded.observe(activity) { path: String ->
            DownloadSegmentDialog.hide()
            activity.shareFiles(listOf(path), "video/mp4")
        }
        // A null percentage means no download in progress and hides the dialog. Cancelling the
        // dialog cancels the download for this subject.
        observeNullable(masterState.downloadPercentage) { percentage ->
            if (percentage != null) {
                DownloadSegmentDialog.show(activity, percentage) {
                    masterActivityVM.cancelSegmentDownload(subject.id)
                }
            } else {
                DownloadSegmentDialog.hide()
            }
        }
        observe(masterService.healthCheckResults()) { results ->
            val healthCheck = views.healthCheck
            // With no result for this subject, the banner keeps its current state. Errors take
            // precedence over warnings, and with neither the banner is hidden.
            val result = results[subject.id]
            if (result != null) {
                if (result.errors.isNotEmpty()) {
                    healthCheck.icon.setImageResource(2131231824)
                    healthCheck.label.setText(2131953656)
                    healthCheck.root.isVisible = true
                } else if (result.warnings.isNotEmpty()) {
                    healthCheck.icon.setImageResource(2131231825)
                    healthCheck.label.setText(2131953657)
                    healthCheck.root.isVisible = true
                } else {
                    healthCheck.root.isVisible = false
                }
            }
        }
        // While run-time plans apply, motion detection and the torch cannot be toggled.
        observe(slaveState.runAlleTor) { runAlleTor ->
            topControlViews { motionDetection.isEnabled = !runAlleTor }
            bottomControlViews { torch.isEnabled = !runAlleTor }
        }
    }

    private fun observeAudioPlayer() {
        val audioPlayerState = slaveState.audioPlayerState
        // Picks the first category only when none is chosen yet and the list is not empty.
        observe(masterState.playlistCategories) { categories ->
            if (audioPlayerState.playlistCategory.value == null) {
                if (categories!!.isNotEmpty()) {
                    audioPlayerState.playlistCategory.value = categories.first()
                }
            }
        }
        val audioPlayer = views.audioPlayer
        observe(audioPlayerState.playerVisible) { playerVisible ->
            audioPlayer.root.isVisible = playerVisible
        }
        observe(audioPlayerState.track) { track ->
            audioPlayer.trackName.text = track.name
            setTrackMedia(track!!)
        }
        observe(audioPlayerState.isPlaying) { isPlaying ->
            audioPlayer.play.setImageResource(if (isPlaying!!) 2131232033 else 2131232034)
        }
        observe(
            combineLiveData(audioPlayerState.isPlaying, slaveState.canShowPlayButton) { isPlaying, canShow ->
                isPlaying && canShow
            },
        ) { showPlaying: Boolean ->
            bottomControlViews {
                showAudioPlayer.isSelected = showPlaying
                showAudioPlayingAnimation(showPlaying)
            }
        }
        // The local player runs only while the track is playing and the playlist is open.
        // Otherwise it is paused, not stopped, so the media stays loaded.
        observe(
            combineLiveData(audioPlayerState.isPlaying, audioPlayerState.isPlaylistOpened) { isPlaying, isOpened ->
                isPlaying && isOpened
            },
        ) { shouldPlay: Boolean ->
            if (shouldPlay) {
                mediaPlayer?.play()
            } else {
                mediaPlayer?.pause()
            }
        }
        // Remote volume drives both the local player and the slider. Setting the slider here does
        // not send anything back to the slave.
        observe(audioPlayerState.remoteVolume) { volume ->
            mediaPlayer?.setVolume(volume)
            views.audioPlayer.volume.progress = volume
        }
    }

    /**
     * Any previous avatar animation is stopped first. On connect, controls are enabled and the
     * active state is re-applied. On disconnect, the empty-devices panel is shown only if no
     * remote devices remain.
     */
    private fun onConnectionStateChanged(connectionState: ConnectionState) {
        Timber.d("SubjectDetailObserver: Connection state changed: $connectionState")
        views.avatarAnimation.stopLottieAnimation()
        when (connectionState) {
            ConnectionState.CONNECTING -> {
                views.noDevices.root.isVisible = false
                views.connectionStatus.showConnecting()
                setControlsEnabled(false)
                setSubjectStatusText(2131954380)
            }
            ConnectionState.CONNECTED -> {
                views.noDevices.root.isVisible = false
                activity.lifecycleScope.launch {
                    setControlsEnabled(true)
                    onActiveStateChanged(slaveState.activeState.value)
                }
            }
            ConnectionState.DISCONNECTED -> {
                logEvent("connection_lost_during_monitoring")
                setSubjectStatusText(2131954385)
                setControlsEnabled(false)
                views.connectionStatus.showDisconnected()
                activity.lifecycleScope.launch {
                    val remoteDevices = masterActivityVM.getRemoteDevices()
                    views.noDevices.root.isVisible = remoteDevices.isEmpty()
                }
            }
        }
    }

    /**
     * A refreshed device list only matters while disconnected, where it decides whether the
     * empty-devices panel shows.
     */
    private fun onRemoteDevicesRefreshed() {
        if (slaveState.connectionState.value == ConnectionState.DISCONNECTED) {
            activity.lifecycleScope.launch {
                val remoteDevices = masterActivityVM.getRemoteDevices()
                views.noDevices.root.isVisible = remoteDevices.isEmpty()
            }
        }
    }

    /**
     * Does nothing until the subject is connected. The avatar shows only when video is off and the
     * connection info is hidden.
     */
    private fun onActiveStateChanged(state: ActiveState) {
        if (!masterService.isConnected(subject.id).orFalse()) {
            Timber.d("SubjectDetailObserver: Active state - Devices aren't connected yet")
            return
        }
        Timber.d("SubjectDetailObserver: Subject state: $state")
        val videoOff = !localState.videoOn.value
        val connectionInfoHidden = !views.connectionStatus.isConnectionInfoVisible()
        val showAvatar = videoOff && connectionInfoHidden
        views.avatar.isVisible = showAvatar
        views.avatarAnimation.isVisible = showAvatar
        when (state) {
            ActiveState.ACTIVE -> {
                views.avatarAnimation.setLottieAnimation(2131886089, videoOff)
                setSubjectStatusText(2131954377)
            }
            ActiveState.INACTIVE -> {
                views.avatarAnimation.setLottieAnimation(2131886082, videoOff)
                setSubjectStatusText(2131954382)
            }
            ActiveState.UNKNOWN -> {
                views.avatarAnimation.stopLottieAnimation()
                setSubjectStatusText(2131952605)
            }
        }
    }

    /**
     * Turning video on is sent to the service; turning it off only switches talking off here. All
     * views that depend on the video state are then re-applied.
     */
    private fun onVideoOnChanged(videoOn: Boolean) {
        val zoomOn = localState.zoomOn.value
        val watchingPlayback = localState.isWatchingPlayback.value.orFalse()
        Timber.d("SubjectDetailObserver: videoOn = $videoOn, zoomOn = $zoomOn, playback = $watchingPlayback")
        if (videoOn) {
            masterService.setVideoOn(true, subject.id)
        } else {
            bottomControlViews { talk.setChecked(false) }
        }
        views.avatar.isInvisible = videoOn
        views.avatarAnimation.isInvisible = videoOn
        views.resizingVideo.setVisible(videoOn)
        views.groupExtendedVideoControls.isVisible = videoOn && !zoomOn
        // The zoom controls need zoom and video on, and must stay hidden while playback is
        // watched.
        views.groupZoom.isVisible = zoomOn && videoOn && !watchingPlayback
        views.groupAllWidgets.isInvisible = zoomOn
        views.groupTorchSlider.isVisible = false
        onActiveStateChanged(slaveState.activeState.value)
        updateMotionDetectionVisibility(slaveState.motionDetectionSupport.value)
        onRemoteVideoTracks(remoteVideoTracksLiveData.value)
        topControlViews { screenshot.isEnabled = videoOn }
        bottomControlViews {
            record.isEnabled = videoOn
            video.setChecked(videoOn)
        }
    }

    private fun onZoomOnChanged(zoomOn: Boolean) {
        // Swiping is blocked in zoom mode and when playback is unavailable.
        views.controlsPager.pager.setCanSwipe(!zoomOn && slaveState.playback.value)
    }

    /**
     * Keeps the pager page in step with playbackVisible: page 1 is playback and page 0 is live.
     * Entering playback turns off talking, hides zoom and the audio player, and switches the green
     * filter off if it is on.
     */
    private fun onPlaybackVisibleChanged(playbackVisible: Boolean) {
        views.controlsPager.pager.currentItem = if (playbackVisible) 1 else 0
        val selectedColor = activity.getColor(2131100696)
        val defaultColor = activity.getColor(2131100535)
        views.liveTab.setTextColor(if (!playbackVisible) selectedColor else defaultColor)
        views.playbackTab.setTextColor(if (playbackVisible) selectedColor else defaultColor)
        updateTopControlsForPlayback(playbackVisible)
        if (playbackVisible && localState.talkingOn.value) {
            bottomControlViews { talk.setChecked(false) }
        }
        views.groupZoom.isVisible = localState.zoomOn.value && localState.videoOn.value && !playbackVisible
        views.audioPlayer.root.isVisible =
            slaveState.audioPlayerState.playerVisible.value && !playbackVisible
        if (slaveState.greenFilterOn.value) {
            masterActivityVM.toggleGreenFilter(false)
        }
    }

    private fun updateTopControlsForPlayback(playbackVisible: Boolean) {
        topControlViews {
            subjectStateTime.isVisible = !playbackVisible
            battery.isVisible = !playbackVisible
            updateMotionDetectionVisibility(slaveState.motionDetectionSupport.value)
            screenshot.isVisible = !playbackVisible
            subjectStatusText.isVisible = !playbackVisible
            connectivity.isVisible = !playbackVisible
            updateQualityBoxVisibility(masterState.hasPremium.value.orFalse())
        }
        views.resizingVideo.setControlsVisible(!playbackVisible)
        onNoiseChartVisibleChanged(localState.noiseChartVisible.value)
    }

    private fun updateQualityBoxVisibility(hasPremium: Boolean) {
        // Shown only to non-premium users and only on the live page.
        views.qualityBox.root.isVisible = !hasPremium && views.controlsPager.pager.currentItem == 0
    }

    private fun onQualityBoxExpanded(expanded: Boolean) {
        val qualityBox = views.qualityBox
        qualityBox.qualityExpanded.isVisible = expanded && !masterState.hasPremium.value.orFalse()
        qualityBox.qualityArrow.setImageResource(if (expanded) 2131231818 else 2131231814)
    }

    private fun onLowResolutionChanged(isLowResolution: Boolean) {
        views.qualityBox.qualityText.setText(if (isLowResolution) 2131952215 else 2131954072)
    }

    /**
     * Without premium, sound is forced muted and low resolution is requested from the slave.
     */
    private fun onHasPremiumChanged(hasPremium: Boolean) {
        topControlViews {
            for (premiumView in topPremiumViews(this)) {
                premiumView.setHasPremium(hasPremium)
            }
        }
        updateQualityBoxVisibility(hasPremium)
        bottomControlViews {
            mute.setInitialChecked(true)
            if (!hasPremium) {
                onMuteChanged(true)
            }
            for (premiumView in bottomPremiumViews(this)) {
                premiumView.setHasPremium(hasPremium)
            }
        }
        if (!hasPremium) {
            masterService.setLowResolution(true, subject.id)
        }
    }

    private fun onRemoteVideoTracks(remoteVideoTracks: RemoteVideoTracks?) {
        Timber.d("SubjectDetailObserver: Remote video tracks: $remoteVideoTracks")
        val videoView = views.resizingVideo
        if (masterService.isConnected(subject.id).orFalse()) {
            if (remoteVideoTracks != null) {
                if (localState.videoOn.value && !videoView.isVideoVisible()) {
                    videoView.setVisible(true)
                }
                // Switching between the live and the playback track: the one that is no longer
                // selected is removed before the selected track is added. When both differ from
                // the selection, only the live track is removed.
                if (remoteVideoTracks.remoteVideoTrack != remoteVideoTracks.videoTrack) {
                    remoteVideoTracks.remoteVideoTrack?.let { videoView.removeVideoTrack(it) }
                } else if (remoteVideoTracks.remotePlaybackVideoTrack != remoteVideoTracks.videoTrack) {
                    remoteVideoTracks.remotePlaybackVideoTrack?.let { videoView.removeVideoTrack(it) }
                }
                remoteVideoTracks.videoTrack?.let { videoView.addVideoTrack(it) }
            }
        } else {
            Timber.d("SubjectDetailObserver: Remote video track - Devices aren't connected yet")
        }
    }

    private fun onLocalVideoTrack(videoTrack: VideoTrack) {
        Timber.d("SubjectDetailObserver: Local video track: $videoTrack")
        views.localVideo.setVideoTrack(videoTrack)
    }

    private fun onTalkingWithVideoChanged(talkingOn: Boolean) {
        views.localVideo.setTalkingWithVideo(talkingOn)
    }

    /**
     * Detaches the listener while syncing from the remote brightness so that setChecked does not
     * call onTorchChanged and send a brightness back to the slave. The listener is attached again
     * at the end. When the torch is on, the current brightness is requested again.
     */
    private fun onTorchBrightnessChanged(brightness: Byte) {
        Timber.d("SubjectDetailObserver: Torch brightness = ${brightness.toInt()}")
        bottomControlViews {
            val isOn = brightness > 0
            torch.clearOnCheckedChangeListener()
            localState.torchOn.postValue(isOn)
            torch.setChecked(isOn)
            if (isOn) {
                masterService.requestTorchBrightness(subject.id)
            } else {
                views.groupTorchSlider.isVisible = false
            }
            torch.setOnCheckedChangeListener { button, isChecked -> onTorchChanged(button, isChecked) }
        }
    }

    /**
     * The brightness slider appears only for a LINEAR torch while both video and torch are on.
     * ON_OFF and LINEAR enable the torch button, and NONE disables it.
     */
    private fun onCameraCapabilities(camera: Camera) {
        Timber.d("SubjectDetailObserver: Observe camera capabilities = $camera")
        views.groupTorchSlider.isVisible = false
        bottomControlViews {
            val torchType = camera.torch
            val torchAndVideoOn = localState.videoOn.value && localState.torchOn.value
            Timber.d("SubjectDetailObserver: Torch & video ON = $torchAndVideoOn")
            if (torchAndVideoOn && torchType == Torch.LINEAR) {
                torch.isEnabled = true
                views.groupTorchSlider.isVisible = true
            } else if (torchType == Torch.ON_OFF || torchType == Torch.LINEAR) {
                torch.isEnabled = true
            } else if (torchType == Torch.NONE) {
                torch.isEnabled = false
            }
        }
    }

    private fun onCameraOrientationChanged(cameraOrientation: Orientation) {
        bottomControlViews {
            Timber.d("SubjectDetailObserver: Camera direction changed: $cameraOrientation")
            // Same pattern as the torch: the listener is removed while the checked state follows
            // the reported orientation, so the sync is not sent back through
            // onCameraSwitchChanged. The switch is enabled only when the slave supports swapping.
            switchCamera.clearOnCheckedChangeListener()
            switchCamera.setChecked(cameraOrientation == Orientation.FRONT)
            switchCamera.isEnabled = slaveState.supportCameraSwap.value.orFalse()
            switchCamera.setOnCheckedChangeListener { _, isChecked -> onCameraSwitchChanged(isChecked) }
        }
    }

    private fun onSupportCameraSwapChanged(isSupported: Boolean) {
        bottomControlViews { switchCamera.isEnabled = isSupported }
    }

    private fun onMotionDetectionSupportChanged(isSupported: Boolean) {
        updateMotionDetectionVisibility(isSupported)
    }

    private fun onMotionStateChanged(motionState: MotionState) {
        Timber.d("SubjectDetailObserver: Motion detection state: $motionState")
        topControlViews { motionDetection.setMotionState(motionState) }
    }

    /**
     * Hidden when unsupported, in zoom mode, or while playback is shown.
     */
    private fun updateMotionDetectionVisibility(isMotionDetectionSupported: Boolean) {
        topControlViews {
            motionDetection.isVisible = isMotionDetectionSupported &&
                !localState.zoomOn.value &&
                !localState.playbackVisible.value
        }
    }

    private fun onCanShowPlayButtonChanged(canShowButton: Boolean) {
        bottomControlViews { showAudioPlayer.isVisible = canShowButton }
    }

    private fun onTotalMonitorTime(totalMonitorTime: Long) {
        views.monitorTimeValue.text = TimeHelper.formatDuration(totalMonitorTime)
    }

    private fun onActiveTimeChanged(activeTime: String) {
        topControlViews { subjectStateTime.text = activeTime }
    }

    private fun onAudioLevelHistory(history: List<Int>) {
        views.mainNoiseChart.setData(history)
    }

    private fun onAudioThreshold(threshold: Int) {
        views.mainNoiseChart.setThreshold(threshold)
    }

    private fun onNoiseChartVisibleChanged(visible: Boolean) {
        bottomControlViews { noiseChart.isSelected = visible }
        // The chart button's selected state and the chart visibility always change together.
        views.mainNoiseChart.isVisible = visible
    }

    /**
     * Without subject auth nothing is loaded, and the current image stays.
     */
    private fun loadCustomAvatar(url: String) {
        val customAvatarSubjectAuth = localState.customAvatarSubjectAuth
        if (customAvatarSubjectAuth != null) {
            views.avatar.loadImage(
                url,
                2131231588,
                CachePolicy.ENABLED,
                true,
                subjectAuth = customAvatarSubjectAuth,
            )
        }
    }

    private fun setSubjectStatusText(@StringRes resString: Int) {
        topControlViews { subjectStatusText.text = activity.getString(resString) }
    }

    /**
     * The camera switch also requires slave support, so enabling controls never enables it on its
     * own.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        bottomControlViews {
            video.isEnabled = enabled
            mute.isEnabled = enabled
            talk.isEnabled = enabled
            switchCamera.isEnabled = enabled && slaveState.supportCameraSwap.value.orFalse()
            torch.isEnabled = enabled
            showAudioPlayer.isEnabled = enabled
            noiseChart.isEnabled = enabled
            greenFilter.isEnabled = enabled
        }
    }

    private fun showAudioPlayingAnimation(shouldPlay: Boolean) {
        bottomControlViews {
            val animation = audioAnimation!!
            // Acts only on a change, so repeated updates do not restart or re-pause the animation.
            if (animation.isVisible != shouldPlay) {
                if (shouldPlay) {
                    Timber.d("Play audio playing animation")
                    animation.playAnimation()
                } else {
                    Timber.d("Pause audio playing animation")
                    animation.pauseAnimation()
                }
                animation.isVisible = shouldPlay
            }
        }
    }

    private fun showTalkAnimation(shouldPlay: Boolean) {
        bottomControlViews {
            val animation = talkAnimation!!
            if (shouldPlay) {
                Timber.d("Play talk animation")
                animation.playAnimation()
            } else {
                Timber.d("Pause talk animation")
                animation.pauseAnimation()
            }
            animation.isVisible = shouldPlay
        }
    }

    /**
     * Local preview needs both talking and video. When hidden, the preview is released.
     */
    private fun toggleVideoPreview(talkingOn: Boolean) {
        if (::masterService.isInitialized) {
            val showLocalPreview = talkingOn && localState.videoOn.value
            masterService.setLocalPreview(showLocalPreview, subject.id)
            Timber.d("SubjectDetailObserver: toggleVideoPreview(): showLocalPreview = $showLocalPreview")
            views.localVideo.setPreviewVisible(showLocalPreview)
            if (!showLocalPreview) {
                views.localVideo.releasePreview()
            }
        } else {
            Timber.d("Master service is not initialized")
        }
    }

    private fun onVideoSwitchChanged(isChecked: Boolean) {
        logEvent(if (isChecked) "start_video_monitoring" else "stop_video_monitoring")
        masterActivityVM.setVideoMonitoring(isChecked)
    }

    /**
     * The mute state is posted even without a service, but it is only sent when there is one.
     */
    private fun onMuteChanged(isChecked: Boolean) {
        localState.muteOn.postValue(isChecked)
        if (::masterService.isInitialized) {
            masterService.setMuted(isChecked, subject.id)
        } else {
            Timber.d("Master service is not initialized")
        }
    }

    /**
     * A null next track means there is nothing to advance to, and the call does nothing. Otherwise
     * the track is started at the current volume.
     */
    private fun playNextTrack() {
        val audioPlayerState = slaveState.audioPlayerState
        val nextTrack = audioPlayerState.nextTrack
        if (nextTrack != null) {
            audioPlayerState.track.value = nextTrack
            masterService.playTrack(nextTrack.uuid, true, audioPlayerState.currentVolume, subject.id)
        }
    }

    private fun playPreviousTrack() {
        val audioPlayerState = slaveState.audioPlayerState
        val previousTrack = audioPlayerState.previousTrack
        if (previousTrack != null) {
            audioPlayerState.track.value = previousTrack
            masterService.playTrack(previousTrack.uuid, true, audioPlayerState.currentVolume, subject.id)
        }
    }

    /**
     * Does nothing without a current track. The current track is set as the selected track if none
     * is selected, then the play state is flipped and sent.
     */
    private fun togglePlay() {
        val audioPlayerState = slaveState.audioPlayerState
        if (audioPlayerState.currentTrack == null) {
            return
        }
        val shouldPlay = !audioPlayerState.isPlaying.value
        if (audioPlayerState.track.value == null) {
            audioPlayerState.track.value = audioPlayerState.currentTrack
        }
        audioPlayerState.isPlaying.value = shouldPlay
        val currentTrackUuid = audioPlayerState.currentTrackUuid
        if (currentTrackUuid != null) {
            masterService.playTrack(currentTrackUuid, shouldPlay, audioPlayerState.currentVolume, subject.id)
        }
    }

    private fun setTrackMedia(track: Track) {
        mediaPlayer?.setMedia(Media(libVlc, Uri.parse(track.url)))
    }

    /**
     * Stops before releasing. The field is then nulled, so later mediaPlayer?. calls do nothing.
     */
    private fun releasePlayer() {
        mediaPlayer?.apply {
            stop()
            release()
        }
        mediaPlayer = null
    }

    /**
     * Anchored to the playback view. Every item click is consumed.
     */
    private fun showSegmentMenu(segmentId: String) {
        val menu = PopupMenu(activity, playbackView, Gravity.CENTER)
        menu.menuInflater.inflate(2131689481, menu.menu)
        menu.setForceShowIcon(true)
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                2131362174 -> {
                    logEvent("playback_delete")
                    masterActivityVM.deleteSegment(subject.id, segmentId)
                }
                2131362217 -> {
                    logEvent("playback_download")
                    masterActivityVM.downloadSegment(subject.id, segmentId)
                }
            }
            true
        }
        menu.show()
    }

    private fun showPremiumDialog(event: String?, dialogType: PremiumDialogType) {
        if (event != null) {
            logEvent(event)
        }
        activity.openPremiumDialog(dialogType)
    }

    private fun logEvent(name: String, data: Any? = null) {
        (activity as? BaseActivity)?.trackEvent(name, data)
    }

    private fun bottomPremiumViews(views: PremiumOptionsBinding): List<PremiumView> =
        listOf(
            views.record,
            views.showHistory,
            views.greenFilter,
            views.switchCamera,
            views.torch,
            views.mute,
            views.talk,
            views.showAudioPlayer,
        )

    private fun topPremiumViews(views: PremiumButtonsBinding): List<PremiumView> =
        listOf(views.motionDetection, views.screenshot)

    private fun setupBottomPremiumEvents(views: PremiumOptionsBinding) {
        views.record.setPremiumDialogEvent("freemium_record")
        views.showHistory.setPremiumDialogEvent("freemium_history")
        views.greenFilter.setPremiumDialogEvent("freemium_night_mode")
        views.switchCamera.setPremiumDialogEvent("freemium_switch_camera")
        views.torch.setPremiumDialogEvent("freemium_light")
        views.mute.setPremiumDialogEvent("freemium_speaker")
        views.talk.setPremiumDialogEvent("freemium_microphone")
        views.showAudioPlayer.setPremiumDialogEvent("freemium_alarm")
    }

    private fun setupTopPremiumEvents(views: PremiumButtonsBinding) {
        views.motionDetection.setPremiumDialogEvent("freemium_motion_detection")
        views.screenshot.setPremiumDialogEvent("freemium_screenshot")
    }

    private fun setupBottomPremiumTypes(views: PremiumOptionsBinding) {
        views.record.setPremiumDialogType(PremiumDialogType.RECORDS)
        views.showHistory.setPremiumDialogType(PremiumDialogType.HISTORY)
        views.greenFilter.setPremiumDialogType(PremiumDialogType.GREEN_FILTER)
        views.torch.setPremiumDialogType(PremiumDialogType.LIGHT)
        views.talk.setPremiumDialogType(PremiumDialogType.TWO_WAY_AUDIO)
        views.showAudioPlayer.setPremiumDialogType(PremiumDialogType.ALARM)
    }

    private fun setupTopPremiumTypes(views: PremiumButtonsBinding) {
        views.motionDetection.setPremiumDialogType(PremiumDialogType.MOTION_DETECTION)
    }

    /**
     * Releases the audio player and resets zoom so the next view starts unzoomed. Errors are
     * logged instead of thrown.
     */
    fun onDestroyView() {
        try {
            interactiveTutorialHelper.reset()
            releasePlayer()
            if (::masterService.isInitialized) {
                localState.zoomOn.postValue(false)
            }
        } catch (e: Exception) {
            Timber.tag("SubjectDetailMonitoringStateObserver\$onDestroy").e(e)
        }
    }

    /**
     * Observers are registered only once init() has supplied the service.
     */
    override fun onServiceConnected() {
        if (::masterService.isInitialized) {
            observeSubjectState()
        } else {
            Timber.d("Master service is not initialized")
        }
    }

    /**
     * Removes the current remote track from the view. It is added again the next time
     * onRemoteVideoTracks runs.
     */
    fun refreshRemoteVideo() {
        if (::masterService.isInitialized) {
            if (slaveState.remoteVideoTrack.value != null) {
                val videoView = views.resizingVideo
                val remoteVideoTrack = slaveState.remoteVideoTrack.value
                videoView.removeVideoTrack(remoteVideoTrack!!)
            }
        } else {
            Timber.d("Master service is not initialized")
        }
    }

    /**
     * Must be called before onServiceConnected and before user input reaches the handlers.
     */
    fun init(
        masterService: MasterService,
        subject: Subject,
    ) {
        this.masterService = masterService
        this.subject = subject
    }
}
