/*
 * Runs the detail screen for one monitored subject. It binds the recording screen's top, bottom
 * and zoom controls and sends their input to MasterService and MasterActivityVM. Once connected,
 * it observes the subject's slave state, the per-subject local state and the shared master state,
 * and keeps the views in step with them. Construction only wires views and listeners, and it must
 * run bindViews before the setups that use the bound controls. After that, init() must supply the
 * service and the subject, and onServiceConnected() must be called to start observing. The bottom
 * controls and the playback Compose view appear only when the pager adapter creates its pages, so
 * every access to them goes through guards that skip missing bindings. A LibVLC player plays
 * lullaby audio on this device and is released in onDestroyView().
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import android.content.Intent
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
import cz.talsator.monitoring.messenger.models.playback.PlaybackDataModel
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
import cz.talsator.monitoring.databinding.MergeMasterZoomControlsBinding
import app.ui.binding.PremiumButtonsBinding
import app.ui.binding.PremiumOptionsBinding
import app.ui.binding.RecordingScreenBinding
import app.extensions.combineLatest
import app.extensions.getOrCreateLocalMasterState
import app.extensions.getOrCreateSlaveState
import app.extensions.loadImage
import app.extensions.resolveAttrResId
import app.extensions.playAnimation
import app.extensions.setOnProgressChangedListener
import app.extensions.shareFiles
import app.extensions.showDialogSafely
import app.extensions.hideAnimation
import app.extensions.attrResFor
import app.extensions.batteryIconRes
import app.extensions.connectivityIconRes
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.webrtc.VideoTrack
import app.paywall.DeviceFeature
import app.paywall.SaleScreen
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import playback2.PlaybackMapper
import playback2.PlaybackUIDefaults
import timber.log.Timber
import app.util2.orFalse
import app.master.MasterActivityVM

/**
 * Observer for one subject's monitoring screen. It is built with the hosting MasterActivity, its
 * view model and the screen binding, and it is only complete after init(masterService, subject)
 * and onServiceConnected(). The getters localState, slaveState and masterState read the lateinit
 * masterService on every access. Any of them evaluated before init() throws, which is why many
 * listeners first check ::masterService.isInitialized. Observers are registered through the
 * observe helper, and each one forwards values to a small on…Changed handler.
 */
class SubjectDetailMonitoringStateObserver(
    private val activity: MasterActivity,
    internal val masterActivityVM: MasterActivityVM,
    private val views: RecordingScreenBinding,
) : MonitoringStateObserver(), KoinComponent {

    /**
     * Assigned only by init(). Every later service call and every state getter depends on it.
     */
    private lateinit var masterService: MasterService

    /**
     * Bound by bindViews() from views.root, so it exists right after construction.
     */
    private lateinit var topControls: PremiumButtonsBinding
    /**
     * Assigned only when the pager adapter's first callback delivers the options page. Until then,
     * bottomControlViews blocks do nothing.
     */
    private lateinit var bottomControls: PremiumOptionsBinding
    private lateinit var zoomControls: MergeMasterZoomControlsBinding
    /**
     * Set by the adapter's second callback. setupPlaybackView() returns early if it is still
     * unset.
     */
    private lateinit var playbackView: ComposeView

    /**
     * Created in setupAudioPlayer() and set to null by releasePlayer(). Every later use goes
     * through ?. so it does nothing once released.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Holds the last launched playback-position update. Both playSegment and switchToLive cancel
     * it first, so only the newest seek request stays active.
     */
    private var playbackJob: Job? = null
    private lateinit var controlAdapter: SubjectDetailMonitoringViewPagerAdapter

    private val interactiveTutorialHelper: InteractiveTutorialHelper by inject()
    /**
     * Starts as a default Subject and is replaced by init(). Its id keys every service call and
     * every per-subject state lookup.
     */
    internal var subject = Subject()
        private set

    /**
     * Created on first access, which happens in setupAudioPlayer() during construction. The option
     * list is passed to the LibVLC constructor unchanged.
     */
    private val libVlc by lazy {
        LibVLC(activity, arrayListOf("--rtsp-tcp", "-vvv", "--input-repeat=65535"))
    }

    /**
     * Kept as a field so onCameraOrientationChanged can reattach the same handler after it
     * temporarily installs an empty listener. Switch changes made before init() are dropped.
     */
    private val onCameraSwitchChanged: (Boolean) -> Unit = { isChecked ->
        Timber.d("SubjectDetailObserver: Camera switch changed: $isChecked")
        if (::masterService.isInitialized) {
            masterService.setCameraSwitched(isChecked, subject.id)
        }
    }

    /**
     * Maps the torch toggle to a brightness byte: checked gives 100, unchecked gives 0 and also
     * hides the slider group. torchOn is posted before the service call. As with the camera
     * handler, it is reattached by onTorchBrightnessChanged after that method updates the button
     * silently.
     */
    private val onTorchChanged: (MonitoringPremiumImageButton, Boolean) -> Unit = { _, isChecked ->
        Timber.d("SubjectDetailObserver: Torch changed: $isChecked")
        if (::masterService.isInitialized) {
            localState.torchOn.postValue(isChecked)
            val brightness = if (isChecked) {
                100
            } else {
                views.groupSlope.isVisible = false
                0
            }
            masterService.updateTorchBrightness(brightness.toByte(), subject.id)
        }
    }

    /**
     * Combines the live track, the playback track, the playback-watching flag and the playback
     * data into one LiveData. It is lazy because slaveState and localState need masterService. The
     * first read happens in observeSubjectState() or onVideoOnChanged(), both after init().
     */
    private val remoteVideoTracksLiveData: LiveData<RemoteVideoTracks> by lazy {
        remoteVideoTracksFlow(
            slaveState.remoteVideoTrack.asFlow(),
            slaveState.remotePlaybackVideoTrack.asFlow(),
            localState.isWatchingPlayback.asFlow(),
            slaveState.videoPlaybackData.asFlow(),
            masterActivityVM.getCurrentDeviceId() ?: "",
        )
    }

    /**
     * Looked up again on every access and created on demand for subject.id, so it always follows
     * the subject last passed to init().
     */
    internal val localState: LocalMasterSubjectState
        get() = masterService.subjectStates.getOrCreateLocalMasterState(subject.id)

    private val masterState: MasterState
        get() = masterService.masterState

    /**
     * Like localState, this is fetched or created per subject id on each read, not cached.
     */
    private val slaveState: SlaveState
        get() = masterService.slaveStates.getOrCreateSlaveState(subject.id)

    /**
     * The order matters. bindViews() must run before setupTopControls, setupVideoSurface and
     * setupZoomControls, because those wrap their work in guards that would silently skip unbound
     * controls. setupControls() only registers adapter callbacks for the bottom controls, which
     * arrive later.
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
     * Runs the block with the top binding as receiver, or does nothing if it was never bound.
     */
    private fun topControlViews(block: PremiumButtonsBinding.() -> Unit) {
        if (::topControls.isInitialized) {
            topControls.block()
        }
    }

    /**
     * Needed because bottomControls is filled in by the pager adapter at an unknown later time.
     * Calls made before that are skipped without error, and setupBottomControls() runs once the
     * binding exists.
     */
    private fun bottomControlViews(block: PremiumOptionsBinding.() -> Unit) {
        if (::bottomControls.isInitialized) {
            bottomControls.block()
        }
    }

    /**
     * Guard for the zoom binding, which is bound together with the top controls in bindViews().
     */
    private fun zoomControlViews(block: MergeMasterZoomControlsBinding.() -> Unit) {
        if (::zoomControls.isInitialized) {
            zoomControls.block()
        }
    }

    /**
     * Creates the two-page pager. Page 0 is the live view and page 1 is playback. The adapter's
     * first callback binds the options page and installs its listeners. The second callback stores
     * the Compose host for playback. A page-change listener keeps local playback state in step
     * with swipes.
     */
    private fun setupControls() {
        controlAdapter = SubjectDetailMonitoringViewPagerAdapter(
            activity,
            {
                bottomControls = PremiumOptionsBinding.bind(it.root)
                setupBottomControls()
                setupNoiseChartButton()
            },
            { playbackView = it },
        )
        controlAdapter.notifyDataSetChanged()
        views.detailsRoot.pager.adapter = controlAdapter
        views.pageIndicator.setViewPager(views.detailsRoot.pager)
        views.detailsRoot.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageScrollStateChanged(state: Int) = Unit

            // Trace: swiping to page 1 logs the swipe, asks the service for segments if none are
            // downloaded yet, and sets playbackVisible to true. Swiping to page 0 while a playback
            // status exists stops watching playback, clears that status and restores the user's
            // earlier mute choice. Any exception in this handler is logged and not rethrown.
            override fun onPageSelected(position: Int) {
                try {
                    if (position == 1) {
                        logEvent("playback_swipe")
                        if (!localState.hasDownloadedSegments) {
                            masterService.requestSegments(subject.id)
                        }
                    } else if (position == 0 && slaveState.playbackStatus.value != null) {
                        localState.isWatchingPlayback.value = false
                        masterActivityVM.clearPlaybackStatus(subject.id)
                        // previousMuteState changes only on real presses of the mute button. This
                        // restores the user's choice rather than the forced mute that playSegment
                        // applies.
                        onMuteChanged(localState.previousMuteState)
                    }
                    // This value also drives onPlaybackVisibleChanged, which moves the pager to
                    // the matching page. That is how playback opened programmatically and swipes
                    // stay consistent.
                    localState.playbackVisible.value = position == 1
                    // The tutorial runs only on the live page, only when the activity is not
                    // opening playback, and only when a toolbar is present. It also switches video
                    // on through the view model first.
                    if (position == 0 && !activity.openPlayback) {
                        val toolbar = activity.toolbar2
                        if (toolbar != null) {
                            masterActivityVM.setVideoOn(true)
                            interactiveTutorialHelper.showPUTutorial(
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
        // Both bindings are made from the same root view, so the top buttons and the zoom controls
        // are looked up inside the whole recording screen.
        topControls = PremiumButtonsBinding.bind(views.root)
        zoomControls = MergeMasterZoomControlsBinding.bind(views.root)
    }

    private fun setupVideoListener() {
        // The local state is posted right away, while the client update runs in a coroutine. If
        // monitoringClientOf() returns null, the remote update is skipped but the local flag still
        // changes.
        views.videoRecording.setupVideoListener { talkingWithVideo ->
            activity.lifecycleScope.launch {
                masterService.monitoringClientOf()?.updateSendingVideoState(talkingWithVideo, subject.id)
            }
            localState.talkingWithVideoOn.postValue(talkingWithVideo)
        }
    }

    private fun setupTopControls() {
        topControlViews {
            // The motion toggle sends the new enabled flag straight to the service for this
            // subject.
            motionButton.setMotionBlockListener { enabled ->
                Timber.d("SubjectDetailObserver: Motion detection enabled: $enabled")
                logEvent("click_icon_motion_detection")
                masterService.updateMotionDetectionSettings(enabled, subject.id)
            }
            // Only requests the capture. The finished screenshot comes back through the listener
            // set in setupVideoSurface(), which hands it to processScreenshot.
            monitoringButton.setOnClickListener { views.videoCompass.requestScreenshot() }
            // Tapping the first row flips the quality box's expanded flag. The labels below always
            // collapse it, and the first label also opens the HD-quality sale screen with no
            // analytics event.
            views.sensorsRoot.firstRow.setOnClickListener {
                val qualityBoxExpanded = masterState.qualityBoxExpanded
                qualityBoxExpanded.value = !qualityBoxExpanded.value
            }
            views.sensorsRoot.firstLabel.setOnClickListener {
                masterState.qualityBoxExpanded.value = false
                showPremiumDialog(null, DeviceFeature.HD_QUALITY)
            }
            views.sensorsRoot.secondLabel.setOnClickListener {
                masterState.qualityBoxExpanded.value = false
            }
            views.headerRoot.root.setOnClickListener {
                logEvent("health_check_click")
                BottomSheetHealthCheckFragment.newInstance(subject.id).showDialogSafely(activity.supportFragmentManager)
            }
            // Events and feature types are assigned before the dialog listener is set on each top
            // premium view, and every view routes to the same showPremiumDialog.
            setupTopPremiumEvents(this)
            setupTopPremiumTypes(this)
            for (premiumView in topPremiumViews(this)) {
                premiumView.setShowPremiumDialogListener(::showPremiumDialog)
            }
        }
    }

    private fun setupTorchSlider() {
        // Only user drags reach the service. The float is truncated before the byte cast, for
        // example 42.7f becomes 42 and then byte 42.
        views.sliderTraffic.addOnChangeListener { _, value, fromUser ->
            Timber.d("SubjectDetailObserver: Torch slider changed value: $value, fromUser: $fromUser")
            if (fromUser) {
                masterService.updateTorchBrightness(value.toInt().toByte(), subject.id)
            }
        }
    }

    private fun setupVideoSurface() {
        Timber.d("SubjectDetailObserver: Setup video surface renderer")
        // setupZoom runs inside the zoom guard because it needs zoomText. The third callback uses
        // groupNoise visibility as the current zoom flag. If noise is visible, zoom turns off: the
        // altitude groups and bottom controls come back and noise is hidden. If noise is hidden,
        // zoom turns on, those controls hide, noise shows and the talk button is unchecked.
        zoomControlViews {
            views.videoCompass.setupZoom(
                zoomText,
                { Timber.d("SubjectDetailObserver: First frame rendered") },
                { _ ->
                    val zoomVisible = views.groupNoise.visibility == View.VISIBLE
                    val showZoom = !zoomVisible
                    Timber.d("Show zoom: $showZoom")
                    localState.zoomOn.postValue(showZoom)
                    views.groupAltitude.isInvisible = showZoom
                    bottomControls.root.isInvisible = showZoom
                    views.groupAltitudeFrom.isVisible = zoomVisible
                    views.groupNoise.isVisible = showZoom
                    updateMotionDetectionVisibility(slaveState.motionDetectionSupport.value)
                    if (showZoom) {
                        bottomControlViews { premiumButtonSeven.setChecked(false) }
                    }
                },
            )
            // Completes the capture requested by monitoringButton.
            views.videoCompass.setOnScreenshotTakenListener { masterActivityVM.processScreenshot(it) }
        }
    }

    private fun setupZoomControls() {
        zoomControlViews {
            // Zoom in calls resetZoom and zoom out calls pauseZoom on the video view.
            zoomIn.setOnClickListener { views.videoCompass.resetZoom() }
            zoomOut.setOnClickListener { views.videoCompass.pauseZoom() }
        }
    }

    private fun setupAudioPlayer() {
        // The player is created at construction with volume 50. Later volume comes from the seek
        // bar or the device's remote volume. Media is set per track, and play or pause is decided
        // by an observer.
        val player = MediaPlayer(libVlc)
        player.setVolume(50)
        mediaPlayer = player
        val audioPlayer = views.statusRoot
        // The playlist sheet opens only once playlist categories have loaded. A null value makes
        // the tap do nothing.
        audioPlayer.imageStart.setOnClickListener {
            val categories = masterState.playlistCategories.value
            if (categories != null) {
                PlaylistBottomSheetDialogFragment.newInstance(subject.id, categories).showDialogSafely(activity.supportFragmentManager)
            }
        }
        audioPlayer.imageFourth.setOnClickListener { playPreviousTrack() }
        audioPlayer.imageSecond.setOnClickListener { playNextTrack() }
        audioPlayer.imageThird.setOnClickListener { togglePlay() }
        // Every progress change stores localVolume and applies it to the local player. Only user
        // changes with a current track are sent to the device, together with the play state and
        // the state's currentVolume. Before init() the change is only logged.
        audioPlayer.seekBar.setOnProgressChangedListener { progress, fromUser ->
            if (::masterService.isInitialized) {
                val audioPlayerState = slaveState.audioPlayerState
                audioPlayerState.localVolume = progress
                mediaPlayer?.setVolume(progress)
                if (fromUser) {
                    val currentTrackUuid = audioPlayerState.currentTrackUuid
                    if (currentTrackUuid != null) {
                        masterService.updateLullabyTrack(
                            currentTrackUuid,
                            audioPlayerState.isPlaying.value,
                            audioPlayerState.currentVolume,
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
            // Reacts only when the button is physically pressed. onVideoOnChanged also calls
            // setChecked, and without this check that would loop back into setVideoOn.
            secondCheckableButton.setOnCheckedChangeListener { button, isChecked ->
                if (button.isPressed) {
                    onVideoSwitchChanged(isChecked)
                }
            }
            // Turning the torch on is logged, then both states go through onTorchChanged, which
            // posts torchOn and sends 100 or 0.
            premiumButtonEight.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) {
                    logEvent("light_on_parent")
                }
                onTorchChanged(button, isChecked)
            }
            // Real presses store previousMuteState, so automatic muting never overwrites what page
            // 0 restores later. Every change, including setChecked from the muteOn observer, still
            // reaches onMuteChanged.
            premiumButtonThree.setOnCheckedChangeListener { button, isChecked ->
                Timber.d("Mute changed: $isChecked")
                if (button.isPressed) {
                    localState.previousMuteState = isChecked
                }
                if (isChecked) {
                    logEvent("mute_sounds")
                }
                onMuteChanged(isChecked)
            }
            // Talking drives four things in order: the talk animation, the local preview, the
            // talkingOn state and, once the service exists, the client's playback flag for this
            // subject.
            premiumButtonSeven.setOnCheckedChangeListener { _, isChecked ->
                Timber.d("SubjectDetailObserver: Talk changed = $isChecked")
                logEvent(if (isChecked) "mike_on" else "mike_off")
                showTalkAnimation(isChecked)
                toggleVideoPreview(isChecked)
                localState.talkingOn.postValue(isChecked)
                if (::masterService.isInitialized) {
                    activity.lifecycleScope.launch {
                        masterService.monitoringClientOf()?.setPlaybackEnabled(isChecked, subject.id)
                    }
                }
            }
            premiumButton.setOnCheckedChangeListener { _, isChecked -> onCameraSwitchChanged(isChecked) }
            // The button reflects the inverse of the current playerVisible value, then writes its
            // own checked state back. For example, a hidden player makes it checked and
            // playerVisible becomes true.
            premiumButtonFive.setOnClickListener {
                if (::masterService.isInitialized) {
                    val playerVisible = slaveState.audioPlayerState.playerVisible
                    premiumButtonFive.setChecked(!playerVisible.value)
                    playerVisible.value = premiumButtonFive.isChecked()
                } else {
                    Timber.d("Master service is not initialized")
                }
            }
            premiumButtonSix.setOnClickListener {
                MonitoringHistoryBottomSheetFragment.newInstance(subject).showDialogSafely(activity.supportFragmentManager)
            }
            premiumButtonFour.setOnClickListener { masterActivityVM.toggleRecordingVideo() }
            // The analytics name follows the button's new checked state, and the view model is
            // always called with true.
            premiumButtonTwo.setOnCheckedChangeListener { button, _ ->
                logEvent(if (button.isChecked) "greenfilter_on" else "greenfilter_off")
                masterActivityVM.toggleGreenFilter(true)
            }
            // All eight bottom premium views open the shared sale dialog. Their events and types
            // are set right after.
            for (premiumView in bottomPremiumViews(this)) {
                premiumView.setShowPremiumDialogListener(::showPremiumDialog)
            }
            setupBottomPremiumEvents(this)
            setupBottomPremiumTypes(this)
        }
    }

    private fun setupNoiseChartButton() {
        bottomControlViews {
            checkableButton.setOnClickListener {
                // Flips the shared flag. The chart itself is shown or hidden by the
                // noiseChartVisible observer.
                localState.noiseChartVisible.value = !localState.noiseChartVisible.value
            }
        }
    }

    /**
     * Does nothing until the adapter has handed over the ComposeView. It is called from
     * observeSubjectState(), so content is set when the service connects. Inside, the date labels
     * are recomputed by a LaunchedEffect keyed on today's date, so they refresh only on a
     * recomposition after the date has changed. The model and the live flag are collected as
     * Compose state with empty or false defaults.
     */
    private fun setupPlaybackView() {
        if (!::playbackView.isInitialized) return
        playbackView.setContent {
            val todayLabel = remember { mutableStateOf("") }
            val weekDayLabel = remember { mutableStateOf("") }
            val today = DateTime.now().toLocalDate()
            LaunchedEffect(today) {
                assignPlaybackDates(todayLabel, weekDayLabel)
            }
            // Until the first emission, an empty model with no device, segments or status is
            // shown.
            val model = slaveState.playbackModel.collectAsState(PlaybackDataModel(null, emptyList(), emptyMap(), null)).value
            val playbackVisible = localState.playbackVisible.asFlow().collectAsState(false).value

            // The name of the device that controls the playback, unless it is this device
            var controllingDeviceName: String? = null
            val deviceInControlId = model.deviceId
            if (deviceInControlId != null) {
                val deviceName = masterActivityVM.findDiscoveryDevice(deviceInControlId)?.deviceName ?: ""
                if (model.deviceId != masterActivityVM.getCurrentDeviceId()) {
                    controllingDeviceName = deviceName
                }
            }

            // The composable gets the mapped model and callbacks that stay in this observer:
            // preview requests, seeking, going back to live, the segment context menu and
            // analytics.
            Playback(
                model = PlaybackMapper.build(model, controllingDeviceName),
                isLive = playbackVisible!!,
                properties = PlaybackUIDefaults.liveProperties,
                formattedTodayDate = todayLabel.value,
                formattedTodayWeekDay = weekDayLabel.value,
                onPreviewRequested = { masterService.requestSegmentPreview(subject.id, it) },
                playSegment = { id: String, position: Double ->
                    Timber.d("playSegment scroll: $id $position")
                    masterActivityVM.clearPlaybackStatus(subject.id)
                    onMuteChanged(true)
                    if (!localState.isWatchingPlayback.value.orFalse()) {
                        // Set only when it is not already true, so repeated seeks do not emit
                        // again.
                        localState.isWatchingPlayback.value = true
                    }
                    val loadingSegmentIds = masterState.loadingSegmentIds
                    loadingSegmentIds.add(id)
                    model.segments.getOrNull(model.segments.indexOfFirst { it.uuid == id } + 1)?.uuid?.let { loadingSegmentIds.add(it) }
                    playbackJob?.cancel()
                    playbackJob = activity.lifecycleScope.launch {
                        // Before this launch, the chosen segment and the one after it join
                        // loadingSegmentIds. For segments [a, b, c] and id b, indexOfFirst gives
                        // 1, so c is added. For c, getOrNull(3) is null and nothing extra is
                        // added. An unknown id gives -1 + 1 = 0, which adds a. Seeking also clears
                        // the status and mutes the live audio.
                        masterActivityVM.updatePlaybackPercentage(subject.id, id, position)
                    }
                },
                switchToLive = {
                    playbackJob?.cancel()
                    localState.isWatchingPlayback.value = false
                    masterActivityVM.clearPlaybackStatus(subject.id)
                    onMuteChanged(localState.previousMuteState)
                },
                onSegmentClicked = { showSegmentMenu(it) },
                logEvent = { logEvent(it) },
            )
        }
    }

    /**
     * Registers all subject, local and master observers and sets the avatar once. A stored custom
     * avatar URL wins over the theme avatar for the subject's avatar type. The playback Compose
     * content is set partway through, just before the playbackVisible observer that depends on it.
     */
    private fun observeSubjectState() {
        Timber.d("SubjectDetailObserver: Remote slave state changed: $slaveState")
        val customAvatarUrl = localState.customAvatarUrl.value
        if (customAvatarUrl != null) {
            loadCustomAvatar(customAvatarUrl)
        } else {
            val context = views.root.context
            val avatarRes = context.resolveAttrResId(subject.avatarType.attrResFor())
            views.imageBack.setImageResource(avatarRes)
        }
        topControlViews {
            // The battery and connectivity icons follow the slave's reported states. Each value is
            // forced non-null.
            observe(slaveState.batteryState) { batteryState ->
                Timber.d("Battery slave received: $batteryState")
                battery.setImageResource(batteryState!!.batteryIconRes())
            }
            observe(slaveState.connectivityState) { connectivityState ->
                Timber.d("Connectivity state received: $connectivityState")
                connectivity.setImageResource(connectivityState!!.connectivityIconRes())
            }
        }
        bottomControlViews {
            // Local toggles are mirrored into the talk, torch and mute buttons through setChecked.
            observe(localState.talkingOn) { premiumButtonSeven.setChecked(it!!) }
            observe(localState.torchOn) { premiumButtonEight.setChecked(it!!) }
            observe(localState.muteOn) { premiumButtonThree.setChecked(it!!) }
            // The green filter sets both the button's selected look and the video view's filter.
            observe(slaveState.greenFilterOn) { greenFilterOn ->
                bottomControlViews { premiumButtonTwo.isSelected = greenFilterOn }
                views.videoCompass.setGreenFilter(greenFilterOn!!)
            }
        }
        // Each remaining observer forwards a non-null value to its handler, and most handlers
        // recompute several views rather than one.
        observe(localState.customAvatarUrl) { loadCustomAvatar(it!!) }
        observe(localState.talkingWithVideoOn) { onTalkingWithVideoChanged(it!!) }
        observe(slaveState.activeState) { onActiveStateChanged(it!!) }
        observe(slaveState.cameraCapabilities) { onCameraCapabilities(it!!) }
        observe(slaveState.cameraOrientation) { onCameraOrientationChanged(it!!) }
        observe(slaveState.supportCameraSwap) { onSupportCameraSwapChanged(it!!) }
        observe(slaveState.connectionState) { onConnectionStateChanged(it!!) }
        observe(slaveState.motionDetectionState) { onMotionStateChanged(it!!) }
        observe(slaveState.motionDetectionSupport) { onMotionDetectionSupportChanged(it!!) }
        observe(slaveState.torchBrightness) { onTorchBrightnessChanged(it!!) }
        observe(slaveState.canShowPlayButton) { onCanShowPlayButtonChanged(it!!) }
        observe(masterService.totalMonitorTime) { onTotalMonitorTime(it) }
        observe(slaveState.activeTime) { onActiveTimeChanged(it) }
        observe(localState.videoOn) { onVideoOnChanged(it!!) }
        observe(localState.zoomOn) { onZoomOnChanged(it!!) }
        // This is the first read of the lazy combined track source in the normal flow.
        observe(remoteVideoTracksLiveData) { onRemoteVideoTracks(it) }
        observe(masterState.localVideoTrack) { onLocalVideoTrack(it!!) }
        observeAudioPlayer()
        observe(localState.audioLevelHistory) { onAudioLevelHistory(it!!) }
        observe(slaveState.audioThreshold) { onAudioThreshold(it!!) }
        observe(localState.noiseChartVisible) { onNoiseChartVisibleChanged(it!!) }
        observe(slaveState.isLowResolutionEnabled) { onLowResolutionChanged(it!!) }
        observe(masterState.hasPremium) { onHasPremiumChanged(it!!) }
        observe(masterState.qualityBoxExpanded) { onQualityBoxExpanded(it!!) }
        observe(slaveState.canShowHistoryButton) { canShowHistory ->
            bottomControlViews { premiumButtonSix.isVisible = canShowHistory }
        }
        // Stopping a recording hides the blinking icon right away. Starting one only shows the
        // timer text.
        observe(localState.isRecordingVideo) { isRecording ->
            bottomControlViews {
                premiumButtonFour.isSelected = isRecording
                titleText.isVisible = isRecording
                if (!isRecording) {
                    iconImage.visibility = View.INVISIBLE
                }
            }
        }
        // Trace: while recording, a tick with the icon hidden shows it, and the next tick with it
        // visible hides it. When isRecordingVideo is false, every tick leaves it hidden.
        observe(localState.videoRecordingTime) { recordingTime ->
            bottomControlViews {
                titleText.text = recordingTime
                // Toggled on every timer tick so the indicator blinks while recording
                val wasHidden = iconImage.visibility == View.INVISIBLE
                iconImage.isInvisible = !(wasHidden && localState.isRecordingVideo.value)
            }
        }
        // Playback availability sets whether the pager can swipe and hides the title texts.
        // Without premium it asks the service to turn playback off. When playback becomes
        // unavailable on page 1, it returns to page 0.
        observe(slaveState.playback) { playbackAvailable ->
            val pager = views.detailsRoot.pager
            pager.setCanSwipe(playbackAvailable!!)
            views.groupDistance.isInvisible = !playbackAvailable
            views.textViewSubtitle.isVisible = !playbackAvailable
            views.textViewTitle.isVisible = !playbackAvailable
            if (playbackAvailable && !masterState.hasPremium.value.orFalse()) {
                masterService.playback(false, subject.id)
            }
            if (!playbackAvailable && views.detailsRoot.pager.currentItem != 0) {
                views.detailsRoot.pager.currentItem = 0
            }
        }
        // The landscape warning is a Flow, converted to LiveData so the same observe helper can be
        // used.
        observe(slaveState.warningLandscapeVisible.asLiveData()) { warningVisible: Boolean ->
            views.footerRoot.root.isVisible = warningVisible
        }
        // The playback view must be set up before observing playbackVisible, because that observer
        // moves the pager onto the view's page.
        setupPlaybackView()
        observe(localState.playbackVisible) { onPlaybackVisibleChanged(it!!) }
        // Observed with the activity as owner, outside the helper. A finished download closes the
        // progress dialog and shares the file as video/mp4.
        masterState.segmentDownloaded.observe(activity) { path: String ->
            DownloadSegmentDialog.dismiss()
            activity.shareFiles(listOf(path), "video/mp4")
        }
        // A non-null percentage shows or updates the progress dialog, whose dismiss action clears
        // this subject's download state. Null closes it.
        observe(masterState.downloadPercentage) { percentage ->
            if (percentage != null) {
                DownloadSegmentDialog.show(activity, percentage) {
                    masterActivityVM.clearDownloadState(subject.id)
                }
            } else {
                DownloadSegmentDialog.dismiss()
            }
        }
        // Only this subject's entry in the results map is used. If the entry is missing, the
        // header stays as it was. Errors take precedence over warnings, and an empty result hides
        // the header.
        observe(masterService.healthCheckResults()) { results ->
            val healthCheck = views.headerRoot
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
        // While this flag is true, the motion and torch buttons are disabled.
        observe(slaveState.runAlleTor) { runAlleTor ->
            topControlViews { motionButton.isEnabled = !runAlleTor }
            bottomControlViews { premiumButtonEight.isEnabled = !runAlleTor }
        }
    }

    /**
     * Registers the lullaby player observers. If no category is chosen yet, the first loaded
     * category is picked. An empty category list leaves it unset.
     */
    private fun observeAudioPlayer() {
        val audioPlayerState = slaveState.audioPlayerState
        observe(masterState.playlistCategories) { categories ->
            if (audioPlayerState.playlistCategory.value == null) {
                if (categories!!.isNotEmpty()) {
                    audioPlayerState.playlistCategory.value = categories.first()
                }
            }
        }
        val audioPlayer = views.statusRoot
        observe(audioPlayerState.playerVisible) { playerVisible ->
            audioPlayer.root.isVisible = playerVisible
        }
        // A new track updates the label and loads its URL into the VLC player without starting
        // playback.
        observe(audioPlayerState.track) { track ->
            audioPlayer.label.text = track.name
            setTrackMedia(track!!)
        }
        observe(audioPlayerState.isPlaying) { isPlaying ->
            audioPlayer.imageThird.setImageResource(if (isPlaying!!) 2131232033 else 2131232034)
        }
        // The alarm button looks active, and its animation runs, only while a track is playing and
        // the play button may be shown.
        observe(
            combineLatest(audioPlayerState.isPlaying, slaveState.canShowPlayButton) { isPlaying, canShow ->
                isPlaying && canShow
            },
        ) { showPlaying: Boolean ->
            bottomControlViews {
                premiumButtonFive.isSelected = showPlaying
                showAudioPlayingAnimation(showPlaying)
            }
        }
        // Local VLC audio plays only while playing and the playlist is open. Any other combination
        // pauses it.
        observe(
            combineLatest(audioPlayerState.isPlaying, audioPlayerState.isPlaylistOpened) { isPlaying, isOpened ->
                isPlaying && isOpened
            },
        ) { shouldPlay: Boolean ->
            if (shouldPlay) {
                mediaPlayer?.play()
            } else {
                mediaPlayer?.pause()
            }
        }
        // The device's volume is applied to the local player and moved onto the seek bar.
        observe(audioPlayerState.remoteVolume) { volume ->
            mediaPlayer?.setVolume(volume)
            views.statusRoot.seekBar.progress = volume
        }
    }

    /**
     * CONNECTING shows the spinner and disables controls. CONNECTED stops the spinner, then
     * enables controls and recomputes the active-state views in a coroutine. DISCONNECTED logs,
     * disables controls and shows the reconnect panel only when the view model finds no free or
     * connecting devices.
     */
    private fun onConnectionStateChanged(connectionState: ConnectionState) {
        Timber.d("SubjectDetailObserver: Connection state changed: $connectionState")
        views.lottieFinish.hideAnimation()
        when (connectionState) {
            ConnectionState.CONNECTING -> {
                views.controlsRoot.root.isVisible = false
                views.progressBar.startLoading()
                setControlsEnabled(false)
                setSubjectStatusText(2131954380)
            }
            ConnectionState.CONNECTED -> {
                views.controlsRoot.root.isVisible = false
                views.progressBar.stopLoading()
                activity.lifecycleScope.launch {
                    setControlsEnabled(true)
                    onActiveStateChanged(slaveState.activeState.value)
                }
            }
            ConnectionState.DISCONNECTED -> {
                logEvent("connection_lost_during_monitoring")
                setSubjectStatusText(2131954385)
                setControlsEnabled(false)
                views.progressBar.stopLoading()
                activity.lifecycleScope.launch {
                    val remoteDevices = masterActivityVM.getFreeOrConnectingDevices()
                    views.controlsRoot.root.isVisible = remoteDevices.isEmpty()
                }
            }
        }
    }

    /**
     * Recomputes the reconnect panel only while disconnected. It uses the same empty-device-list
     * rule as the DISCONNECTED branch.
     */
    private fun onRemoteDevicesRefreshed() {
        if (slaveState.connectionState.value == ConnectionState.DISCONNECTED) {
            activity.lifecycleScope.launch {
                val remoteDevices = masterActivityVM.getFreeOrConnectingDevices()
                views.controlsRoot.root.isVisible = remoteDevices.isEmpty()
            }
        }
    }

    /**
     * Returns early until the service reports this subject as connected. Null counts as not
     * connected. The avatar and animation show only when video is off and the spinner is idle.
     * Each state then chooses its animation and status text, and UNKNOWN hides the animation.
     */
    private fun onActiveStateChanged(state: ActiveState) {
        if (!masterService.isSubjectConnected(subject.id).orFalse()) {
            Timber.d("SubjectDetailObserver: Active state - Devices aren't connected yet")
            return
        }
        Timber.d("SubjectDetailObserver: Subject state: $state")
        val videoOff = !localState.videoOn.value
        val connectionInfoHidden = !views.progressBar.isLoading()
        val showAvatar = videoOff && connectionInfoHidden
        views.imageBack.isVisible = showAvatar
        views.lottieFinish.isVisible = showAvatar
        when (state) {
            ActiveState.ACTIVE -> {
                views.lottieFinish.playAnimation(2131886089, videoOff)
                setSubjectStatusText(2131954377)
            }
            ActiveState.INACTIVE -> {
                views.lottieFinish.playAnimation(2131886082, videoOff)
                setSubjectStatusText(2131954382)
            }
            ActiveState.UNKNOWN -> {
                views.lottieFinish.hideAnimation()
                setSubjectStatusText(2131952605)
            }
        }
    }

    /**
     * Turning video on asks the service for video. Turning it off unchecks talking. Example:
     * videoOn true, zoomOn true, not in playback shows noise, and hides altitudeFrom and altitude.
     * The method then re-runs the active-state, motion, remote-track and button updates so they
     * match the new video flag.
     */
    private fun onVideoOnChanged(videoOn: Boolean) {
        val zoomOn = localState.zoomOn.value
        val watchingPlayback = localState.isWatchingPlayback.value.orFalse()
        Timber.d("SubjectDetailObserver: videoOn = $videoOn, zoomOn = $zoomOn, playback = $watchingPlayback")
        if (videoOn) {
            masterService.video(true, subject.id)
        } else {
            bottomControlViews { premiumButtonSeven.setChecked(false) }
        }
        views.imageBack.isInvisible = videoOn
        views.lottieFinish.isInvisible = videoOn
        views.videoCompass.setVisible(videoOn)
        views.groupAltitudeFrom.isVisible = videoOn && !zoomOn
        views.groupNoise.isVisible = zoomOn && videoOn && !watchingPlayback
        views.groupAltitude.isInvisible = zoomOn
        views.groupSlope.isVisible = false
        onActiveStateChanged(slaveState.activeState.value)
        updateMotionDetectionVisibility(slaveState.motionDetectionSupport.value)
        onRemoteVideoTracks(remoteVideoTracksLiveData.value)
        topControlViews { monitoringButton.isEnabled = videoOn }
        bottomControlViews {
            premiumButtonFour.isEnabled = videoOn
            secondCheckableButton.setChecked(videoOn)
        }
    }

    private fun onZoomOnChanged(zoomOn: Boolean) {
        // Swiping between live and playback is allowed only when not zoomed and playback is
        // available.
        views.detailsRoot.pager.setCanSwipe(!zoomOn && slaveState.playback.value)
    }

    /**
     * Syncs the pager to the flag and swaps the two summary text colours so the active page is
     * highlighted. Playback hides live-only indicators, stops talking, hides noise and the lullaby
     * bar, and turns the green filter off if it is on.
     */
    private fun onPlaybackVisibleChanged(playbackVisible: Boolean) {
        views.detailsRoot.pager.currentItem = if (playbackVisible) 1 else 0
        val selectedColor = activity.getColor(2131100696)
        val defaultColor = activity.getColor(2131100535)
        views.summaryValue3.setTextColor(if (!playbackVisible) selectedColor else defaultColor)
        views.summaryValue2.setTextColor(if (playbackVisible) selectedColor else defaultColor)
        updateTopControlsForPlayback(playbackVisible)
        if (playbackVisible && localState.talkingOn.value) {
            bottomControlViews { premiumButtonSeven.setChecked(false) }
        }
        views.groupNoise.isVisible = localState.zoomOn.value && localState.videoOn.value && !playbackVisible
        views.statusRoot.root.isVisible =
            slaveState.audioPlayerState.playerVisible.value && !playbackVisible
        if (slaveState.greenFilterOn.value) {
            masterActivityVM.toggleGreenFilter(false)
        }
    }

    /**
     * Live-only status items hide during playback and pinch zoom is disabled. The noise chart is
     * re-applied from its current flag.
     */
    private fun updateTopControlsForPlayback(playbackVisible: Boolean) {
        topControlViews {
            subjectStateTime.isVisible = !playbackVisible
            battery.isVisible = !playbackVisible
            updateMotionDetectionVisibility(slaveState.motionDetectionSupport.value)
            monitoringButton.isVisible = !playbackVisible
            subjectStatusText.isVisible = !playbackVisible
            connectivity.isVisible = !playbackVisible
            updateQualityBoxVisibility(masterState.hasPremium.value.orFalse())
        }
        views.videoCompass.setZoomEnabled(!playbackVisible)
        onNoiseChartVisibleChanged(localState.noiseChartVisible.value)
    }

    /**
     * Shown only to non-premium users on the live page. Callers set currentItem first, so the
     * check sees the new page.
     */
    private fun updateQualityBoxVisibility(hasPremium: Boolean) {
        views.sensorsRoot.root.isVisible = !hasPremium && views.detailsRoot.pager.currentItem == 0
    }

    /**
     * The extra row shows only when the box is expanded and the user lacks premium. The icon
     * follows the expanded flag either way.
     */
    private fun onQualityBoxExpanded(expanded: Boolean) {
        val qualityBox = views.sensorsRoot
        qualityBox.secondRow.isVisible = expanded && !masterState.hasPremium.value.orFalse()
        qualityBox.iconImage.setImageResource(if (expanded) 2131231818 else 2131231814)
    }

    private fun onLowResolutionChanged(isLowResolution: Boolean) {
        views.sensorsRoot.statusText.setText(if (isLowResolution) 2131952215 else 2131954072)
    }

    /**
     * Pushes the premium flag into every premium view and the quality box. The mute button's
     * initial state is checked. Without premium, mute is forced on and the service is asked for
     * low resolution.
     */
    private fun onHasPremiumChanged(hasPremium: Boolean) {
        topControlViews {
            for (premiumView in topPremiumViews(this)) {
                premiumView.setHasPremium(hasPremium)
            }
        }
        updateQualityBoxVisibility(hasPremium)
        bottomControlViews {
            premiumButtonThree.setInitialChecked(true)
            if (!hasPremium) {
                onMuteChanged(true)
            }
            for (premiumView in bottomPremiumViews(this)) {
                premiumView.setHasPremium(hasPremium)
            }
        }
        if (!hasPremium) {
            masterService.updateLowResolution(true, subject.id)
        }
    }

    /**
     * Works only while connected. It detaches whichever remote track is not the chosen videoTrack,
     * then attaches the chosen one. Example with tracks L and P: if P is chosen, L differs and is
     * removed, then P is added. If L is chosen, the first check fails, P differs and is removed,
     * then L is added.
     */
    private fun onRemoteVideoTracks(remoteVideoTracks: RemoteVideoTracks?) {
        Timber.d("SubjectDetailObserver: Remote video tracks: $remoteVideoTracks")
        val videoView = views.videoCompass
        if (masterService.isSubjectConnected(subject.id).orFalse()) {
            if (remoteVideoTracks != null) {
                if (localState.videoOn.value && !videoView.isVideoShowing()) {
                    videoView.setVisible(true)
                }
                if (remoteVideoTracks.remoteVideoTrack != remoteVideoTracks.videoTrack) {
                    remoteVideoTracks.remoteVideoTrack?.let { videoView.removeSink(it) }
                } else if (remoteVideoTracks.remotePlaybackVideoTrack != remoteVideoTracks.videoTrack) {
                    remoteVideoTracks.remotePlaybackVideoTrack?.let { videoView.removeSink(it) }
                }
                remoteVideoTracks.videoTrack?.let { videoView.addSink(it) }
            }
        } else {
            Timber.d("SubjectDetailObserver: Remote video track - Devices aren't connected yet")
        }
    }

    private fun onLocalVideoTrack(videoTrack: VideoTrack) {
        Timber.d("SubjectDetailObserver: Local video track: $videoTrack")
        views.videoRecording.setVideoTrack(videoTrack)
    }

    private fun onTalkingWithVideoChanged(talkingOn: Boolean) {
        views.videoRecording.setVideoEnabled(talkingOn)
    }

    /**
     * The listener is swapped for an empty one while setChecked runs, so a brightness report from
     * the device is not echoed back as a new torch command. A brightness of 0 or less counts as
     * off and hides the slider group.
     */
    private fun onTorchBrightnessChanged(brightness: Byte) {
        Timber.d("SubjectDetailObserver: Torch brightness = ${brightness.toInt()}")
        bottomControlViews {
            val isOn = brightness > 0
            premiumButtonEight.setOnCheckedChangeListener { _, _ -> }
            localState.torchOn.postValue(isOn)
            premiumButtonEight.setChecked(isOn)
            if (!isOn) {
                views.groupSlope.isVisible = false
            }
            premiumButtonEight.setOnCheckedChangeListener { button, isChecked -> onTorchChanged(button, isChecked) }
        }
    }

    /**
     * The slider group always starts hidden. A LINEAR torch with both video and torch on enables
     * the button and shows the slider. ON_OFF or LINEAR otherwise only enable the button, and NONE
     * disables it.
     */
    private fun onCameraCapabilities(camera: Camera) {
        Timber.d("SubjectDetailObserver: Observe camera capabilities = $camera")
        views.groupSlope.isVisible = false
        bottomControlViews {
            val torchType = camera.torch
            val torchAndVideoOn = localState.videoOn.value && localState.torchOn.value
            Timber.d("SubjectDetailObserver: Torch & video ON = $torchAndVideoOn")
            if (torchAndVideoOn && torchType == Torch.LINEAR) {
                premiumButtonEight.isEnabled = true
                views.groupSlope.isVisible = true
            } else if (torchType == Torch.ON_OFF || torchType == Torch.LINEAR) {
                premiumButtonEight.isEnabled = true
            } else if (torchType == Torch.NONE) {
                premiumButtonEight.isEnabled = false
            }
        }
    }

    /**
     * The listener is swapped out during setChecked so that showing the reported orientation does
     * not send a camera switch. The button is enabled only when camera swap is supported, and null
     * counts as false.
     */
    private fun onCameraOrientationChanged(cameraOrientation: Orientation) {
        bottomControlViews {
            Timber.d("SubjectDetailObserver: Camera direction changed: $cameraOrientation")
            premiumButton.setOnCheckedChangeListener { _, _ -> }
            premiumButton.setChecked(cameraOrientation == Orientation.FRONT)
            premiumButton.isEnabled = slaveState.supportCameraSwap.value.orFalse()
            premiumButton.setOnCheckedChangeListener { _, isChecked -> onCameraSwitchChanged(isChecked) }
        }
    }

    private fun onSupportCameraSwapChanged(isSupported: Boolean) {
        bottomControlViews { premiumButton.isEnabled = isSupported }
    }

    private fun onMotionDetectionSupportChanged(isSupported: Boolean) {
        updateMotionDetectionVisibility(isSupported)
    }

    private fun onMotionStateChanged(motionState: MotionState) {
        Timber.d("SubjectDetailObserver: Motion detection state: $motionState")
        topControlViews { motionButton.setMotionState(motionState) }
    }

    /**
     * Visible only when supported, not zoomed and not in playback. Both state flags are read when
     * the method runs, not passed in.
     */
    private fun updateMotionDetectionVisibility(isMotionDetectionSupported: Boolean) {
        topControlViews {
            motionButton.isVisible = isMotionDetectionSupported &&
                !localState.zoomOn.value &&
                !localState.playbackVisible.value
        }
    }

    private fun onCanShowPlayButtonChanged(canShowButton: Boolean) {
        bottomControlViews { premiumButtonFive.isVisible = canShowButton }
    }

    private fun onTotalMonitorTime(totalMonitorTime: Long) {
        views.textViewTitle.text = TimeHelper.formatDuration(totalMonitorTime)
    }

    private fun onActiveTimeChanged(activeTime: String) {
        topControlViews { subjectStateTime.text = activeTime }
    }

    private fun onAudioLevelHistory(history: List<Int>) {
        views.noiseChart.setData(history)
    }

    private fun onAudioThreshold(threshold: Int) {
        views.noiseChart.setThreshold(threshold)
    }

    private fun onNoiseChartVisibleChanged(visible: Boolean) {
        bottomControlViews { checkableButton.isSelected = visible }
        views.noiseChart.isVisible = visible
    }

    /**
     * Loads only when subject auth is present. Without it, the avatar image is left as it was.
     */
    private fun loadCustomAvatar(url: String) {
        val customAvatarSubjectAuth = localState.customAvatarSubjectAuth
        if (customAvatarSubjectAuth != null) {
            views.imageBack.loadImage(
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
     * Enables or disables all bottom toggles together. The camera switch additionally needs swap
     * support.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        bottomControlViews {
            secondCheckableButton.isEnabled = enabled
            premiumButtonThree.isEnabled = enabled
            premiumButtonSeven.isEnabled = enabled
            premiumButton.isEnabled = enabled && slaveState.supportCameraSwap.value.orFalse()
            premiumButtonEight.isEnabled = enabled
            premiumButtonFive.isEnabled = enabled
            checkableButton.isEnabled = enabled
            premiumButtonTwo.isEnabled = enabled
        }
    }

    /**
     * Acts only when the wanted state differs from the current visibility, so repeated equal
     * emissions do not restart the animation.
     */
    private fun showAudioPlayingAnimation(shouldPlay: Boolean) {
        bottomControlViews {
            val animation = animationView!!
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
            val animation = secondAnimationView!!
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
     * The local preview shows only while talking with video on, and that flag is also passed to
     * setTorchEnabled. Hiding it removes the local track's renderer.
     */
    private fun toggleVideoPreview(talkingOn: Boolean) {
        if (::masterService.isInitialized) {
            val showLocalPreview = talkingOn && localState.videoOn.value
            masterService.monitoringClientOf()?.setTorchEnabled(showLocalPreview, subject.id)
            Timber.d("SubjectDetailObserver: toggleVideoPreview(): showLocalPreview = $showLocalPreview")
            views.videoRecording.setPreviewVisible(showLocalPreview)
            if (!showLocalPreview) {
                views.videoRecording.removeRenderer(masterState.localVideoTrack.value)
            }
        } else {
            Timber.d("Master service is not initialized")
        }
    }

    /**
     * Logs start or stop and passes the new flag to the view model.
     */
    private fun onVideoSwitchChanged(isChecked: Boolean) {
        logEvent(if (isChecked) "start_video_monitoring" else "stop_video_monitoring")
        masterActivityVM.setVideoOn(isChecked)
    }

    /**
     * The local flag is posted even before init(). The service is told only once it exists.
     */
    private fun onMuteChanged(isChecked: Boolean) {
        localState.muteOn.postValue(isChecked)
        if (::masterService.isInitialized) {
            masterService.mute(isChecked, subject.id)
        } else {
            Timber.d("Master service is not initialized")
        }
    }

    /**
     * Does nothing at the end of the list. Otherwise, setting the track triggers the media
     * observer and the device is told to play it.
     */
    private fun playNextTrack() {
        val audioPlayerState = slaveState.audioPlayerState
        val nextTrack = audioPlayerState.nextTrack
        if (nextTrack != null) {
            audioPlayerState.track.value = nextTrack
            masterService.updateLullabyTrack(nextTrack.uuid, true, audioPlayerState.currentVolume, subject.id)
        }
    }

    /**
     * Mirrors playNextTrack for the previous track, and also does nothing when there is none.
     */
    private fun playPreviousTrack() {
        val audioPlayerState = slaveState.audioPlayerState
        val previousTrack = audioPlayerState.previousTrack
        if (previousTrack != null) {
            audioPlayerState.track.value = previousTrack
            masterService.updateLullabyTrack(previousTrack.uuid, true, audioPlayerState.currentVolume, subject.id)
        }
    }

    /**
     * Without a current track this does nothing. Otherwise it fills in the track if unset, flips
     * isPlaying, and sends the new state with the current uuid to the device.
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
            masterService.updateLullabyTrack(currentTrackUuid, shouldPlay, audioPlayerState.currentVolume, subject.id)
        }
    }

    /**
     * Only loads the stream. Play and pause come from the combined isPlaying and playlist
     * observer.
     */
    private fun setTrackMedia(track: Track) {
        mediaPlayer?.setMedia(Media(libVlc, Uri.parse(track.url)))
    }

    /**
     * Setting the field to null afterwards makes later observer calls to the player do nothing.
     */
    private fun releasePlayer() {
        mediaPlayer?.apply {
            stop()
            release()
        }
        mediaPlayer = null
    }

    /**
     * The menu is anchored on the playback view. The two item ids map to deleting or downloading
     * the segment on the device, and every click is reported as handled.
     */
    private fun showSegmentMenu(segmentId: String) {
        val menu = PopupMenu(activity, playbackView, Gravity.CENTER)
        menu.menuInflater.inflate(2131689481, menu.menu)
        menu.setForceShowIcon(true)
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                2131362174 -> {
                    logEvent("playback_delete")
                    masterService.deleteSegment(subject.id, segmentId)
                }
                2131362217 -> {
                    logEvent("playback_download")
                    masterService.downloadSegment(subject.id, segmentId)
                }
            }
            true
        }
        menu.show()
    }

    /**
     * Logs the event when one is given, then opens the freemium sale screen for the given feature.
     */
    private fun showPremiumDialog(event: String?, dialogType: DeviceFeature?) {
        if (event != null) {
            logEvent(event)
        }
        activity.startActivity(
            Intent(activity, FullScreenDialogActivity::class.java).putExtras(
                FullScreenDialogActivity.createArguments(SaleScreen.FREEMIUM_FEATURES, freemiumDialogType = dialogType)
            )
        )
    }

    internal fun logEvent(name: String, data: Any? = null) {
        activity.logEvent(name, data)
    }

    /**
     * The same list is used for dialog listeners and for premium updates.
     */
    private fun bottomPremiumViews(views: PremiumOptionsBinding): List<PremiumView> =
        listOf(
            views.premiumButtonFour,
            views.premiumButtonSix,
            views.premiumButtonTwo,
            views.premiumButton,
            views.premiumButtonEight,
            views.premiumButtonThree,
            views.premiumButtonSeven,
            views.premiumButtonFive,
        )

    private fun topPremiumViews(views: PremiumButtonsBinding): List<PremiumView> =
        listOf(views.motionButton, views.monitoringButton)

    private fun setupBottomPremiumEvents(views: PremiumOptionsBinding) {
        views.premiumButtonFour.premiumDialogEvent = "freemium_record"
        views.premiumButtonSix.premiumDialogEvent = "freemium_history"
        views.premiumButtonTwo.premiumDialogEvent = "freemium_night_mode"
        views.premiumButton.premiumDialogEvent = "freemium_switch_camera"
        views.premiumButtonEight.premiumDialogEvent = "freemium_light"
        views.premiumButtonThree.premiumDialogEvent = "freemium_speaker"
        views.premiumButtonSeven.premiumDialogEvent = "freemium_microphone"
        views.premiumButtonFive.premiumDialogEvent = "freemium_alarm"
    }

    private fun setupTopPremiumEvents(views: PremiumButtonsBinding) {
        views.motionButton.premiumDialogEvent = "freemium_motion_detection"
        views.monitoringButton.premiumDialogEvent = "freemium_screenshot"
    }

    private fun setupBottomPremiumTypes(views: PremiumOptionsBinding) {
        views.premiumButtonFour.premiumDialogType = DeviceFeature.RECORDS
        views.premiumButtonSix.premiumDialogType = DeviceFeature.HISTORY
        views.premiumButtonTwo.premiumDialogType = DeviceFeature.GREEN_FILTER
        views.premiumButtonEight.premiumDialogType = DeviceFeature.LIGHT
        views.premiumButtonSeven.premiumDialogType = DeviceFeature.TWO_WAY_AUDIO
        views.premiumButtonFive.premiumDialogType = DeviceFeature.ALARM
    }

    private fun setupTopPremiumTypes(views: PremiumButtonsBinding) {
        views.motionButton.premiumDialogType = DeviceFeature.MOTION_DETECTION
    }

    /**
     * Resets the tutorial, releases the player and clears zoom when the service is set. Any
     * exception is logged and not rethrown.
     */
    fun onDestroyView() {
        try {
            interactiveTutorialHelper.resetShowing()
            releasePlayer()
            if (::masterService.isInitialized) {
                localState.zoomOn.postValue(false)
            }
        } catch (e: Exception) {
            Timber.tag("SubjectDetailMonitoringStateObserver\$onDestroy").e(e)
        }
    }

    /**
     * Must follow init(). Without a service it only logs, and no observers are registered.
     */
    fun onServiceConnected() {
        if (::masterService.isInitialized) {
            observeSubjectState()
        } else {
            Timber.d("Master service is not initialized")
        }
    }

    /**
     * Detaches the current live track from the video view. Nothing is re-attached here.
     */
    fun refreshRemoteVideo() {
        if (::masterService.isInitialized) {
            if (slaveState.remoteVideoTrack.value != null) {
                val videoView = views.videoCompass
                val remoteVideoTrack = slaveState.remoteVideoTrack.value
                videoView.removeSink(remoteVideoTrack!!)
            }
        } else {
            Timber.d("Master service is not initialized")
        }
    }

    /**
     * Stores the service and subject that all state getters and commands use. Call this before
     * onServiceConnected().
     */
    fun init(
        masterService: MasterService,
        subject: Subject,
    ) {
        this.masterService = masterService
        this.subject = subject
    }
}
