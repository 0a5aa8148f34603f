/*
 * Runs the monitored-device side of a monitoring session as a bound foreground service. The first
 * bind reads the initial settings from its intent, builds a SlaveMonitoringRepositoryImpl for the
 * first subject and starts it, along with the local messenger and network and battery watching.
 * Remote changes arrive through webRtcCallback and are mirrored into slaveState LiveData. Local UI
 * changes arrive through the MonitoringSettingsHandler overrides, which post to slaveState and
 * forward to the repository. Motion events drive chained video recordings, a siren track and
 * playback segments, timed by the job fields and RecordingDelayMillis, while a time-plan loop
 * switches motion recording, notifications and the torch at each plan boundary.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.core.models.LocalSlaveState
import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.core.models.SlaveState
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRecordingCallback
import cz.talsator.monitoring.core.services.NotificationService
import cz.talsator.monitoring.core.services.startOfDay
import cz.talsator.monitoring.device.models.Memory
import cz.talsator.annie2.messaging.model.BatteryState
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.messenger.local.LocalMessenger
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegmentEventType
import cz.talsator.monitoring.network.exceptions.SubjectTimePlanNotFoundException
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanActivityType
import cz.talsator.monitoring.webrtc.models.VolumeCallback
import app.util2.isAtLeastApi28
import app.util2.orFalse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.mapper2.toStatusNotifications
import org.joda.time.DateTime
import org.koin.android.ext.android.inject
import org.webrtc.VideoTrack
import playback.SlavePlaybackRepository
import app.monitoring.slave.SlaveMonitoringRepository
import app.monitoring.slave.SlaveMonitoringCallback
import app.monitoring.slave.SlaveMonitoringRepositoryImpl
import settings.MonitoringSettingsHandler
import timber.log.Timber
import app.alletor.TimePlanRepository
import app.domain.DeleteActualSubjectUseCase
import app.domain.SaveSubjectPlaybackSettingsUseCase
import app.domain.StartRecordingVideoUseCase
import app.domain.StartRtspStreamUseCase
import app.domain.ProcessRemoteVideoRecordingUseCase
import app.domain.VideoTrackUseCase
import app.domain.StopRtspStreamUseCase
import java.util.concurrent.TimeUnit

class SlaveService : NotificationService(), MonitoringSettingsHandler, VideoRecordingCallback {

    /**
     * Koin's inject is lazy, so each of these dependencies is resolved on first use rather than
     * when the service is constructed.
     */
    private val audioManager: AudioManager by inject()
    private val connectivityManager: ConnectivityManager by inject()
    private val deleteActualSubjectUseCase: DeleteActualSubjectUseCase by inject()
    private val localMessenger: LocalMessenger by inject()
    private val notificationHelper: NotificationHelper by inject()
    private val startVideoUseCase: ProcessRemoteVideoRecordingUseCase by inject()
    private val webRtcManager: StartRecordingVideoUseCase by inject()
    private val videoStopper: VideoTrackUseCase by inject()
    private val ipCameraStreamStarter: StartRtspStreamUseCase by inject()
    private val videoRecordingStopper: StopRtspStreamUseCase by inject()
    private val playbackRecorder: SlavePlaybackRepository by inject()
    private val statusReporter: SaveSubjectPlaybackSettingsUseCase by inject()
    private val timePlanRepository: TimePlanRepository by inject()

    /**
     * Holds values read only on this device, such as whether the remote side has video on, whether
     * the local preview is on, and the playlist categories used to resolve track ids.
     */
    val localSlaveState: LocalSlaveState by lazy {
        LocalSlaveState()
    }

    /**
     * Written with postValue from callbacks and coroutines; postValue is applied later on the main
     * thread, so reading .value right after a post still returns the old value, which several
     * methods below work around.
     */
    val slaveState: SlaveState by lazy {
        SlaveState()
    }

    /**
     * Set to true only by quit(), through setValue.
     */
    val closeMonitoring = MutableLiveData<Boolean>()

    private val defaultVolume: Int by lazy {
        resources.getInteger(R.integer.slave_default_volume)
    }

    /**
     * Created on first use, when startMonitoring registers it; each battery broadcast posts the
     * level and state, then reports both to the repository with two notify flags.
     */
    private val batteryReceiver: BatteryStateReceiver by lazy {
        BatteryStateReceiver(object : BatteryStateReceiver.BatteryStateListener {
            override fun onBatteryStateChanged(batteryState: BatteryState, batteryLevel: Byte) {
                val old = slaveState.batteryState.value
                val battery = StatusMessageData.Battery(batteryLevel, batteryState)
                slaveState.batteryState.postValue(battery)
                // Both flags fire only on a transition, and only with their notification setting
                // on: unplugged counts only when the previous state differed, and low battery only
                // when the level crosses LowBatteryLevel downwards. For example, 16 to 15 sends
                // it, but 15 to 14 does not.
                launch {
                    slaveRepository?.updateBatteryStatus(
                        battery,
                        batteryState == BatteryState.STATE_UNPLUGGED && old.state != batteryState &&
                            slaveState.monitorNotifications.value.unpluggedFromBatteryCharging,
                        batteryLevel <= LowBatteryLevel && old.level > LowBatteryLevel &&
                            slaveState.monitorNotifications.value.batteryLowLevel
                    )
                }
            }
        })
    }

    /**
     * Handed to every bound client; it returns this service instance.
     */
    private val binder = LocalBinder()

    /**
     * Loop that re-applies the time plan; it is replaced or cancelled in checkAlleTor,
     * switchAlleTor and onDestroy.
     */
    private var timePlanCheckJob: Job? = null
    var speakVideoOn: Boolean = false

    /**
     * Start of the open motion playback segment, or null when none is open; set on the first
     * MOTION while playback is on and cleared by finishMotionSegment.
     */
    private var motionDetectionRecordStart: Long? = null
    /**
     * Start of the open audio segment, or null; internal so code outside this class can set it,
     * and closed by finishAudioSegment.
     */
    internal var audioRecordStart: Long? = null
    /**
     * Guards startMonitoring so that only the first bind runs it.
     */
    internal var monitoringStarted = false
    private var subject: Subject? = null
    private var serversSettings: ServersSettings? = null
    /**
     * Null until startMonitoring finds a subject; apart from the line right after creation, every
     * use goes through ?., so repository calls are skipped when there is none.
     */
    internal var slaveRepository: SlaveMonitoringRepository? = null
    private var ready = true
    /**
     * Incremented on bind and decremented on unbind; it is only logged, in onDestroy.
     */
    private var clientCount = 0

    /**
     * The running 61-second recording, or null; when one exists, tryStartRecording extends it
     * instead of starting another.
     */
    private var videoRecordingJob: Job? = null
    /**
     * Pending delayed stop from tryStopRecording, cancelled if motion resumes before it fires.
     */
    private var recordingStopJob: Job? = null
    /**
     * Pending timer that stops the siren track; see scheduleActiveStateCheck.
     */
    private var activeStateJob: Job? = null
    /**
     * Last reported motion state; onRecordingFinished reads it to chain a new recording while
     * motion continues.
     */
    private var motionState: MotionState? = null

    /**
     * True while a track started by startLullabyTrack counts as playing; scheduleActiveStateCheck
     * does nothing while it is false.
     */
    private var lullabyPlaying = false

    /**
     * Kept so onDestroy can abandon the focus taken in onCreate.
     */
    private var audioFocusRequest: AudioFocusRequestCompat? = null
    /**
     * Mode found in onCreate before it switched to communication mode; onDestroy restores it.
     */
    private var previousAudioMode = AudioManager.MODE_NORMAL

    /**
     * Passed to the repository, which reports remote changes through it; most methods only post to
     * slaveState, while the ones with extra steps drive recording, the siren, playback and the
     * preview.
     */
    private val webRtcCallback: SlaveMonitoringCallback = object : SlaveMonitoringCallback {
        override fun onAudioThresholdChanged(threshold: Int) {
            slaveState.audioThreshold.postValue(threshold)
        }

        override fun onOrientationChanged(cameraOrientation: Orientation) {
            slaveState.cameraOrientation.postValue(cameraOrientation)
        }

        override fun onPlaybackChanged(playback: Boolean, hoursSaved: Int) {
            // Runs before the posts because applyPlaybackSettings finds changes by comparing with
            // the stored values; for example, stored playback false and new true starts playback
            // recording.
            applyPlaybackSettings(playback, hoursSaved)
            slaveState.playback.postValue(playback)
            slaveState.hoursSaved.postValue(hoursSaved)
        }

        override fun onSaveModeChanged(
            powerSaveMode: Boolean,
            dataLowMode: Boolean,
            resolutionLowMode: Boolean
        ) {
            // The power-save and data values just received are resent as received: the posted
            // flags are stored only later, on the main thread.
            slaveState.isPowerSaveModeEnabled.postValue(powerSaveMode)
            slaveState.isLowDataModeEnabled.postValue(dataLowMode)
            slaveState.isLowResolutionEnabled.postValue(resolutionLowMode)

            slaveRepository?.updateSaveMode(powerSaveMode, dataLowMode, resolutionLowMode)
        }

        override fun onVideoPlaybackChanged(videoOn: Boolean, cameraId: String) {
            slaveState.videoPlaybackData.postValue(StatusMessageData.VideoPlaybackData(videoOn, cameraId))
            launch {
                slaveRepository?.updatePreview(videoOn)
            }
        }

        override fun onMotionStateChanged(state: MotionState) {
            motionState = state
            // MOTION starts each enabled reaction. Any other state winds them down: recording
            // stops after RecordingDelayMillis unless motion resumes, the siren stop is moved 15
            // seconds out, and an open motion segment is closed with the current time as its end.
            when (state) {
                MotionState.MOTION -> {
                    if (slaveState.motionDetectionRecordSettings.value.orFalse()) {
                        tryStartRecording()
                    }

                    if (slaveState.motionDetectionSirenSettings.value.orFalse()) {
                        startLullabyTrack()
                    }

                    // Only the first MOTION of a run opens a segment, so repeated MOTION states
                    // keep the earliest start.
                    if (slaveState.playback.value && motionDetectionRecordStart == null) {
                        motionDetectionRecordStart = System.currentTimeMillis()
                    }
                }

                else -> {
                    tryStopRecording()
                    scheduleActiveStateCheck(RecordingDelayMillis)
                    finishMotionSegment()
                }
            }
        }

        override fun onSessionIdChanged(sessionId: String?) {
            slaveState.cameraId.postValue(sessionId)
        }

        // Flips FRONT and BACK, leaves OTHER unchanged, and stores the new camera id.
        fun onCameraSwitched(cameraId: String) {
            slaveState.cameraOrientation.postValue(
                when (slaveState.cameraOrientation.value) {
                    Orientation.FRONT -> Orientation.BACK
                    Orientation.BACK -> Orientation.FRONT
                    Orientation.OTHER -> Orientation.OTHER
                }
            )

            slaveState.cameraId.postValue(cameraId)
        }

        override fun onMotionDetectionChanged(
            motionDetectionOn: Boolean,
            motionDetectionRecordOn: Boolean,
            motionDetectionSirenOn: Boolean
        ) {
            Timber.d("Slave Service: Motion detection settings: $motionDetectionOn")
            with(slaveState) {
                this.motionDetectionSettings.postValue(motionDetectionOn)
                this.motionDetectionRecordSettings.postValue(motionDetectionRecordOn)
                this.motionDetectionSirenSettings.postValue(motionDetectionSirenOn)
            }

            // Turning the siren off stops a playing siren track at once; when no track is playing,
            // the call does nothing.
            if (!motionDetectionSirenOn) {
                scheduleActiveStateCheck(0)
            }
        }

        override fun onSnapshotRequested() {
            slaveState.takeSnapshotRequested.postValue(Unit)
        }

        override fun onTorchChanged(brightness: Byte, isTorchOn: Boolean) {
            slaveState.torchBrightness.postValue(brightness)
        }

        override fun onConnectivityChanged(state: ConnectivityState) {
            slaveState.connectivityState.postValue(state)
        }

        // Posts kick for the UI, then removes the notification and stops the service.
        override fun onReset() {
            slaveState.kick.postValue(Unit)

            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }

        override fun onVideoChanged(videoOn: Boolean) {
            // The remote flag is stored for localPreview; the repository is told only while the
            // local preview is off, so the remote side cannot switch the preview off while it is
            // on here.
            localSlaveState.remoteVideoOn = videoOn
            if (!localSlaveState.videoPreviewOn.value.orFalse()) {
                slaveRepository?.updatePreview(videoOn)
            }
        }

        override fun onNotificationsChanged(monitorNotifications: MonitorNotificationsSettings) {
            slaveState.monitorNotifications.postValue(monitorNotifications)
        }

        override fun onSpeakVideoChanged(
            speakVideoOn: Boolean,
            localVideoTrack: VideoTrack,
            remoteVideoTrack: VideoTrack
        ) {
            Timber.d("Slave Service: Speak video changed: $speakVideoOn")
            // The labelled this sets the service field rather than the parameter of the same name.
            this@SlaveService.speakVideoOn = speakVideoOn
            with(slaveState) {
                // Turning speak video on posts the local track for removal and shows the remote
                // one; turning it off does the reverse.
                if (speakVideoOn) {
                    this.videoTrackToBeRemoved.postValue(localVideoTrack)
                    this.remoteVideoTrack.postValue(remoteVideoTrack)
                } else {
                    this.videoTrackToBeRemoved.postValue(remoteVideoTrack)
                    this.localVideoTrack.postValue(localVideoTrack)
                }
            }
        }

        override fun onLullabyChanged(uuid: String, isPlaying: Boolean, volume: Float) {
            with(slaveState.audioPlayerState) {
                this.isPlaying.postValue(isPlaying)
                // The category and track are looked up only when the uuid changes; a uuid found in
                // no category posts null for both.
                if (uuid != this.track.value?.uuid) {
                    val category =
                        localSlaveState.playlistCategories.value?.find {
                            it.tracks.any { track -> track.uuid == uuid }
                        }
                    this.playlistCategory.postValue(category)

                    this.track.postValue(category?.tracks?.find { it.uuid == uuid })
                }
                // Scaled by 100 and truncated, so 0.5 becomes 50 and 0.999 becomes 99.
                remoteVolume.postValue((volume * 100).toInt())

                // When the remote side reports that the siren track stopped, the pending stop
                // timer is no longer needed.
                if (lullabyPlaying && !isPlaying) {
                    lullabyPlaying = false
                    activeStateJob?.cancel()
                }
            }
        }

        override fun onIpCameraSettingsChanged(ipCameraOn: Boolean) {
            slaveState.ipCameraOn.postValue(ipCameraOn)
            updateIpCameraIsStreaming(ipCameraOn)
        }

        override fun onConnectionStateChanged(state: ConnectionState) {
            slaveState.connectionState.postValue(state)

            // On API 28 and up, a new connection receives the current playback state. A disconnect
            // while playback is on stops playback. Below API 28, a connection sends nothing.
            if (isAtLeastApi28() && state == ConnectionState.CONNECTED) {
                sendInitialPlaybackState()
            } else if (
                state == ConnectionState.DISCONNECTED &&
                slaveState.playback.value
            ) {
                playbackRecorder.stopPlayback()
            }
        }
    }

    /**
     * Registered in startMonitoring; each change is reported as a connectivity state, and a lost
     * network is passed as null capabilities.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        private fun onNetworkChanged(networkCapabilities: NetworkCapabilities?) {
            launch {
                slaveRepository?.updateConnectivityState(connectivityStateOf(networkCapabilities))
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            onNetworkChanged(networkCapabilities)
        }

        override fun onLost(network: Network) {
            onNetworkChanged(null)
        }
    }

    /**
     * Passes a block that disconnects the repository from its brokers.
     */
    private fun stopLocalMessenger() {
        localMessenger.stop {
            slaveRepository?.disconnectFromBrokers()
        }
    }

    /**
     * Reports the open audio segment from its start to now, then clears it, so a second call
     * without a new start does nothing; with no subject, the id sent is empty.
     */
    internal fun finishAudioSegment() {
        audioRecordStart?.let { start ->
            playbackRecorder.onEventDetected(
                subject?.id ?: "",
                start,
                System.currentTimeMillis(),
                PlaybackSegmentEventType.AUDIO_EVENT.value
            )
            audioRecordStart = null
        }
    }

    /**
     * Works like finishAudioSegment, but for the motion segment and tagged as MOTION.
     */
    private fun finishMotionSegment() {
        motionDetectionRecordStart?.let { start ->
            playbackRecorder.onEventDetected(
                subject?.id ?: "",
                start,
                System.currentTimeMillis(),
                PlaybackSegmentEventType.MOTION.value
            )
            motionDetectionRecordStart = null
        }
    }

    /**
     * Without a local video track, nothing happens. With no recording running, it starts one that
     * stops itself after 61 seconds, and onRecordingFinished starts the next one while motion
     * lasts. With one already running, a pending delayed stop is cancelled so the recording
     * continues.
     */
    private fun tryStartRecording() {
        val localVideoTrack = slaveState.localVideoTrack.value ?: return
        if (videoRecordingJob == null) {
            videoRecordingJob =
                launch {
                    webRtcManager.execute(
                        StartRecordingVideoUseCase.StartRecordingVideoInput(
                            subject!!.id,
                            localVideoTrack,
                            this@SlaveService
                        )
                    )

                    // Records for 61 seconds, one second at a time.
                    repeat(61) { delay(1_000) }

                    // The track is read again here rather than reusing localVideoTrack, so the
                    // stop goes to whatever track is current after the wait.
                    slaveState.localVideoTrack.value?.let {
                        videoStopper.execute(it)
                    }

                    // Cleared after stopping, so the next MOTION or onRecordingFinished can start
                    // a new recording.
                    videoRecordingJob = null
                }
        } else {
            recordingStopJob?.cancel()
            recordingStopJob = null
        }
    }

    /**
     * Plays the current track at volume 100 once per siren run; if it is already playing, only the
     * stop timer is pushed back. With no current track, nothing plays, and the rescheduling has no
     * effect because lullabyPlaying stays false.
     */
    private fun startLullabyTrack() {
        val audioPlayerState = slaveState.audioPlayerState
        if (!lullabyPlaying) {
            val currentTrack = audioPlayerState.currentTrack
            if (currentTrack != null) {
                audioPlayerState.track.postValue(currentTrack)
                audioPlayerState.isPlaying.postValue(true)
                lullabyPlaying = true
                updateLullabyTrack(
                    currentTrack.uuid,
                    true,
                    100f,
                    subject?.id ?: ""
                )
            }
        }

        scheduleActiveStateCheck(RecordingDelayMillis)
    }

    /**
     * Starts at most one delayed stop, and a call while one is pending keeps the first deadline.
     * For example, motion ending at t=0 and again at t=5 still stops at t=15.
     */
    private fun tryStopRecording() {
        if (recordingStopJob == null) {
            recordingStopJob =
                launch {
                    delay(RecordingDelayMillis)

                    // Cancellation from tryStartRecording ends the coroutine inside delay, so this
                    // block runs only when the full wait completed.
                    if (isActive) {
                        videoRecordingJob?.cancel()
                        videoRecordingJob = null

                        slaveState.localVideoTrack.value?.let {
                            videoStopper.execute(it)
                        }

                        recordingStopJob = null
                    }
                }
        }
    }

    /**
     * Replaces any pending siren timer with one that sends a stop for the current track at its
     * current volume after millis. For example, calls at t=0 and t=10 with 15 seconds leave a
     * single stop at t=25.
     */
    private fun scheduleActiveStateCheck(millis: Long) {
        if (!lullabyPlaying) return

        activeStateJob?.cancel()
        activeStateJob =
            launch {
                delay(millis)
                val audioPlayerState = slaveState.audioPlayerState
                updateLullabyTrack(
                    audioPlayerState.currentTrackUuid ?: "",
                    false,
                    audioPlayerState.currentVolume,
                    subject?.id ?: ""
                )
                lullabyPlaying = false
                activeStateJob = null
            }
    }

    /**
     * Starts or stops the RTSP stream on the local video track; without a track, it does nothing.
     */
    private fun updateIpCameraIsStreaming(ipCamera: Boolean) {
        launch {
            slaveState.localVideoTrack.value?.let {
                if (ipCamera) {
                    ipCameraStreamStarter.execute(it)
                } else {
                    videoRecordingStopper.execute(it)
                }
            }
        }
    }

    /**
     * Applies the plan for the current time, sleeps until the next start or end boundary, and
     * repeats; only the first pass keeps isFirstCheck. For example, a boundary 30 minutes away
     * gives a delayTime of 1,800,000 ms.
     */
    private suspend fun watchTimePlanChanges(
        timePlan: TimePlan,
        subjectId: String,
        isFirstCheck: Boolean
    ) {
        var currentTimePlan = timePlan
        var firstCheck = isFirstCheck

        // Runs while the service scope is active.
        while (isActive) {
            val now = DateTime.now()
            updateTimePlanActivities(
                now = now,
                timePlan = currentTimePlan,
                subjectId = subjectId,
                isFirstCheck = firstCheck
            )

            val nextCheck = nextTimePlanCheck(currentTimePlan)
            Timber.d("Scheduling next time plan check: $nextCheck")

            val delayTime = nextCheck.millis - now.millis
            delay(delayTime)

            firstCheck = false
        }
    }

    /**
     * Callers must pass the new values before posting them to slaveState, since changes are found
     * by comparing with the stored ones; an unchanged playback flag starts or stops nothing.
     */
    private fun applyPlaybackSettings(playback: Boolean, hoursSaved: Int) {
        if (hoursSaved != slaveState.hoursSaved.value) {
            playbackRecorder.updateRecordingDuration(hoursSaved)
        }

        if (playback && !slaveState.playback.value) {
            playbackRecorder.startPlaybackRecording()
        } else if (!playback && slaveState.playback.value) {
            playbackRecorder.stopPlaybackRecording()
        }
    }

    /**
     * Loads the subject's time plan and publishes it; for an enabled plan, the launched job stays
     * alive inside watchTimePlanChanges. Without a subject, nothing happens, and any previous loop
     * is cancelled first so that only one runs.
     */
    private fun checkAlleTor(isFirstCheck: Boolean) {
        val subjectId = subject?.id ?: return

        timePlanCheckJob?.cancel()
        timePlanCheckJob = launch {

            timePlanRepository.getTimePlanForSubject(subjectId)
                .onSuccess { timePlan ->
                    slaveState.timePlan.postValue(timePlan)
                    slaveState.hasAlleTor.postValue(true)
                    slaveState.runAlleTor.postValue(timePlan.enabled.orFalse())

                    if (timePlan.enabled.orFalse()) {
                        watchTimePlanChanges(timePlan, subjectId, isFirstCheck)
                    }
                }
                .onFailure { exception ->
                    if (exception is SubjectTimePlanNotFoundException) {
                        slaveState.timePlan.postValue(null)

                        slaveState.hasAlleTor.postValue(false)
                        slaveState.runAlleTor.postValue(false)

                        timePlanCheckJob?.cancel()
                        timePlanCheckJob = null
                    }
                }
        }
    }

    /**
     * Builds one DateTime per activity start and one per activity end plus a minute, each from
     * DateTime.now() passed through startOfDay. It returns the earliest one still in the future,
     * or the coming midnight when none is. parseHourMinute supplies the hour as first and the
     * minute as second.
     */
    private fun nextTimePlanCheck(timePlan: TimePlan): DateTime {
        val planHours = timePlan.activities.map { activity ->
            val timeFromPair = parseHourMinute(activity.timeFrom)
            DateTime.now()
                .withHourOfDay(timeFromPair.first)
                .withMinuteOfHour(timeFromPair.second)
                .startOfDay()
        }

        val planToHours = timePlan.activities.map { activity ->
            val timeToPair = parseHourMinute(activity.timeTo)
            DateTime.now()
                .withHourOfDay(timeToPair.first)
                .withMinuteOfHour(timeToPair.second)
                .startOfDay()
                .plusMinutes(1)
        }

        return (planHours + planToHours).sorted().firstOrNull { it.isAfterNow }
            ?: DateTime.now().withTimeAtStartOfDay().plusDays(1)
    }

    /**
     * Sends the stored playback and memory values; memory not yet measured is sent as 0.
     */
    private fun sendInitialPlaybackState() {
        launch {
            slaveRepository?.updatePlaybackState(
                slaveState.playback.value,
                slaveState.hoursSaved.value,
                slaveState.isPlaybackLandscapeWarningActive.value.orFalse(),
                slaveState.totalMemoryInBytes.value ?: 0L,
                slaveState.freeMemoryInBytes.value ?: 0L,
                slaveState.usedMemoryInBytes.value ?: 0L,
            )
        }
    }

    /**
     * Works out which activity types are active at now and applies them to motion recording, the
     * notification settings and the torch.
     */
    private fun updateTimePlanActivities(
        now: DateTime,
        timePlan: TimePlan,
        subjectId: String,
        isFirstCheck: Boolean
    ) {
        val activityTypes = activeActivityTypes(now, timePlan)
        val motionRecording = activityTypes.contains(TimePlanActivityType.MOTION_DETECTION_RECORDING)
        val activityNotification = activityTypes.contains(TimePlanActivityType.ACTIVITY_NOTIFICATIONS)
        val torch = activityTypes.contains(TimePlanActivityType.LIGHT)
        Timber.d(
            "Checking alleTor: motionRecording:$motionRecording activityNotification:$activityNotification torch:$torch"
        )
        updateMotionDetectionRecordSettings(motionRecording, subjectId)

        // For example, with activity notifications inactive and mobileDataWarning stored as true,
        // this is false.
        val mobileDataWarning =
            slaveState.monitorNotifications.value.mobileDataWarning.takeIf { activityNotification } ?: false
        // The fourth and sixth arguments follow the plan's activity-notification state, the
        // seventh is the gated warning, and the rest copy the stored settings.
        updateMonitorNotificationsSettings(
            MonitorNotificationsSettings(
                slaveState.monitorNotifications.value.unpluggedFromBatteryCharging,
                slaveState.monitorNotifications.value.batteryLowLevel,
                slaveState.monitorNotifications.value.slaveDisconnect,
                activityNotification,
                slaveState.monitorNotifications.value.mobileDataWarning,
                activityNotification,
                mobileDataWarning
            ),
            subjectId
        )

        // On the first check, the torch is only switched on, never off, so an off plan at startup
        // leaves the torch as it is; later checks set it either way.
        if (!isFirstCheck || torch) {
            switchTorch(torch)
        }
    }

    // Blocks new audio events for a while, then finishes.
    internal fun startActiveStateDelay() {
        // The loop body runs once, because cancel() ends the coroutine after ready is restored.
        // AudioLevelCoroutine, which handles the levels, acts on threshold crossings and doesn't read ready.
        launch {
            while (isActive) {
                ready = false
                delay(ActiveStateDelayMillis)
                ready = true
                cancel()
            }
        }
    }

    /**
     * Passes a block that connects the repository to the local MQTT broker.
     */
    private fun startLocalMessenger() {
        localMessenger.start {
            slaveRepository?.connectToLocalMqttBroker()
        }
    }

    /**
     * Uses the typed getParcelableExtra on API 33 and up and a safe cast below that; an absent or
     * mismatched extra leaves subject and repository null.
     */
    private fun startMonitoring(intent: Intent) {
        val sdkInt = Build.VERSION.SDK_INT
        val initialMonitoringSettings: InitialMonitoringSettings? =
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(
                    "initial_monitoring_settings",
                    InitialMonitoringSettings::class.java
                )
            } else {
                intent.getParcelableExtra<Parcelable>(
                    "initial_monitoring_settings"
                ) as? InitialMonitoringSettings
            }

        if (initialMonitoringSettings != null) {
            // Only the first subject is monitored; an empty list leaves subject and repository
            // null.
            subject = initialMonitoringSettings.subjects.firstOrNull()
            serversSettings = initialMonitoringSettings.serversSettings
            Timber.d("Slave Service: Monitoring subject is $subject")
            subject?.let {
                slaveRepository =
                    SlaveMonitoringRepositoryImpl(
                        applicationContext,
                        it.id,
                        initialMonitoringSettings.serversSettings,
                        initialMonitoringSettings.extendedDeviceInfo,
                        webRtcCallback,
                        CoroutineScope(Dispatchers.IO)
                    )
                // The playback recorder gets its own IO scope, separate from the repository's.
                playbackRecorder.initialize(it.id, CoroutineScope(Dispatchers.IO))
                // Posts the repository's getRemoteVideoTrack as localVideoTrack, which recording,
                // streaming and onDestroy read later.
                slaveState.localVideoTrack.postValue(slaveRepository!!.getRemoteVideoTrack())

                slaveState.canShowSirenSwitch.postValue(true)

                Timber.d("Slave Service: Slave repository created")
                // As the first check, the plan can only turn the torch on here; see
                // updateTimePlanActivities.
                checkAlleTor(isFirstCheck = true)
            }
        }

        // Runs whether or not a subject was found; without one, ?. skips the call.
        launch {
            slaveRepository?.start()
        }

        startLocalMessenger()

        // Removing NOT_VPN from the default request lets VPN networks match as well.
        val networkRequest =
            NetworkRequest.Builder()
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
        // right away.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                batteryReceiver,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            // No flag needed for SDK < 33
            @Suppress("UnspecifiedRegisterReceiverFlag") registerReceiver(
                batteryReceiver,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
        }

        // Each averaged level goes to AudioLevelCoroutine: shown and sent to the parents; crossing
        // the threshold opens (only while playback is on) or closes an audio segment and reports
        // the active state.
        VolumeCallback.onAverageAudioLevelChanged = { audioLevel ->
            launch {
                AudioLevelCoroutine(audioLevel, this@SlaveService)()
            }
        }

        // The action is only logged and changes nothing.
        when (intent.action) {
            "close" -> {
                Timber.d("Slave Service: End monitoring")
            }

            else -> {
                Timber.d("Slave Service: Unknown action ${intent.action}")
            }
        }
    }

    fun switchCamera() {
        launch {
            slaveRepository?.switchCamera()
        }
    }

    /**
     * Needs a loaded plan. The plan returned by the server decides whether the loop restarts, and
     * a failed request changes nothing locally.
     */
    override fun switchAlleTor(checked: Boolean, subjectId: String) {

        slaveState.timePlan.value?.timePlanUUID?.let { timePlanUuid ->
            launch {
                timePlanRepository.setTimePlanEnabled(timePlanUuid, checked)
                    .onSuccess { result ->
                        slaveState.runAlleTor.postValue(checked)

                        if (result?.enabled.orFalse()) {
                            timePlanCheckJob?.cancel()
                            timePlanCheckJob = launch {
                                // Restarts with isFirstCheck false, so the plan can switch the
                                // torch off at once.
                                watchTimePlanChanges(result!!, subjectId, isFirstCheck = false)
                            }
                        } else {
                            timePlanCheckJob?.cancel()
                            timePlanCheckJob = null
                        }
                    }
            }
        }
    }

    /**
     * Full brightness is Byte.MAX_VALUE, which is 127; off is 0.
     */
    fun switchTorch(on: Boolean) {
        launch {
            slaveRepository?.setTorch(if (on) Byte.MAX_VALUE else 0)
        }
    }

    /**
     * Called directly rather than in a coroutine, and nothing is posted to slaveState.
     */
    override fun updateTorchBrightness(brightness: Byte, subjectId: String) {
        slaveRepository?.setTorch(brightness)
    }

    /**
     * canStreamRtsp becomes true on every call, and a null URL is sent as an empty string.
     */
    override fun updateIpCameraSettings(ipCameraOn: Boolean, ipCameraUrl: String?, subjectId: String) {
        launch {
            slaveState.ipCameraOn.postValue(ipCameraOn)
            slaveState.ipCameraUrl.postValue(ipCameraUrl)
            slaveState.canStreamRtsp.postValue(true)

            updateIpCameraIsStreaming(ipCameraOn)

            slaveRepository?.updateIpCamera(ipCameraOn, ipCameraUrl ?: "")
        }
    }

    override fun updateMonitorNotificationsSettings(
        monitorNotifications: MonitorNotificationsSettings,
        subjectId: String
    ) {
        launch {
            slaveState.monitorNotifications.postValue(monitorNotifications)
            slaveRepository?.updateNotificationSettings(monitorNotifications.toStatusNotifications())
        }
    }

    /**
     * Enabling recording also enables motion detection; the || c covers the flag just posted,
     * because .value still returns the old value.
     */
    override fun updateMotionDetectionRecordSettings(c: Boolean, subjectId: String) {
        launch {
            slaveState.motionDetectionRecordSettings.postValue(c)

            if (c) {
                if (!slaveState.motionDetectionSettings.value.orFalse()) {
                    slaveState.motionDetectionSettings.postValue(true)
                }
            }

            slaveRepository?.setMotionDetection(
                slaveState.motionDetectionSettings.value.orFalse() || c,
                c,
                slaveState.motionDetectionSirenSettings.value.orFalse()
            )
        }
    }

    /**
     * Disabling detection also disables recording and the siren and stops a playing siren track;
     * the && c sends both as off even before the posted false values land.
     */
    override fun updateMotionDetectionSettings(c: Boolean, subjectId: String) {
        launch {
            slaveState.motionDetectionSettings.postValue(c)

            if (!c) {
                slaveState.motionDetectionRecordSettings.postValue(false)
                slaveState.motionDetectionSirenSettings.postValue(false)
                scheduleActiveStateCheck(0)
            }

            slaveRepository?.setMotionDetection(
                c,
                slaveState.motionDetectionRecordSettings.value.orFalse() && c,
                slaveState.motionDetectionSirenSettings.value.orFalse() && c
            )
        }
    }

    /**
     * Enabling the siren also enables detection; disabling it stops a playing siren track at once.
     */
    override fun updateMotionDetectionSirenSettings(c: Boolean, subjectId: String) {
        launch {
            slaveState.motionDetectionSirenSettings.postValue(c)

            if (c) {
                if (!slaveState.motionDetectionSettings.value.orFalse()) {
                    slaveState.motionDetectionSettings.postValue(true)
                }
            } else {
                scheduleActiveStateCheck(0)
            }

            slaveRepository?.setMotionDetection(
                slaveState.motionDetectionSettings.value.orFalse() || c,
                slaveState.motionDetectionRecordSettings.value.orFalse(),
                c
            )
        }
    }

    override fun updateNoiseThreshold(c: Int, subjectId: String) {
        launch {
            slaveState.audioThreshold.postValue(c)
            slaveRepository?.updateAudioThreshold(c)
        }
    }

    /**
     * Always throws IllegalStateException.
     */
    override fun updateAudioAnalysis(checked: Boolean, subjectId: String) {
        throw IllegalStateException("CU cannot updated unsupported audio analysis")
    }

    /**
     * Sends the new memory figures first, then stores them so later playback-state messages reuse
     * them.
     */
    fun updateMemory(memory: Memory) {
        launch {

            slaveRepository?.updatePlaybackState(
                slaveState.playback.value.orFalse(),
                slaveState.hoursSaved.value,
                slaveState.isPlaybackLandscapeWarningActive.value.orFalse(),
                memory.total,
                memory.free,
                memory.used
            )

            slaveState.totalMemoryInBytes.postValue(memory.total)
            slaveState.freeMemoryInBytes.postValue(memory.free)
            slaveState.usedMemoryInBytes.postValue(memory.used)
        }
    }

    /**
     * Runs on the caller's thread without a coroutine, keeping the stored power-save and low-data
     * flags.
     */
    override fun updateLowResolution(isLowResolutionEnabled: Boolean, subjectId: String) {
        slaveRepository?.updateSaveMode(
            slaveState.isPowerSaveModeEnabled.value.orFalse(),
            slaveState.isLowDataModeEnabled.value.orFalse(),
            isLowResolutionEnabled
        )
        slaveState.isLowResolutionEnabled.postValue(isLowResolutionEnabled)
    }

    /**
     * Suspends on the send, then stores the flag.
     */
    suspend fun updatePlaybackLandscapeWarning(playbackLandscapeWarningActive: Boolean) {

        slaveRepository?.updatePlaybackState(
            slaveState.playback.value.orFalse(),
            slaveState.hoursSaved.value,
            playbackLandscapeWarningActive,
            slaveState.totalMemoryInBytes.value ?: 0L,
            slaveState.freeMemoryInBytes.value ?: 0L,
            slaveState.usedMemoryInBytes.value ?: 0L,
        )

        slaveState.isPlaybackLandscapeWarningActive.postValue(playbackLandscapeWarningActive)
    }

    /**
     * NonCancellable keeps the block running if the service scope is cancelled, and ATOMIC makes
     * sure it starts; it deletes the current subject and saves its playback settings, with an
     * empty id when there is no subject.
     */
    fun finishedByUser() {
        launch(NonCancellable, CoroutineStart.ATOMIC) {

            deleteActualSubjectUseCase.execute()

            statusReporter.execute(
                SaveSubjectPlaybackSettingsUseCase.Input(
                    subject?.id ?: "",
                    slaveState.playback.value,
                    slaveState.hoursSaved.value
                )
            )
        }
    }

    /**
     * While the state is still MOTION, a new recording starts before the finished file is
     * processed, so coverage continues in 61-second pieces.
     */
    override fun onRecordingFinished(filePath: String, subjectId: String) {
        launch(NonCancellable, CoroutineStart.ATOMIC) {
            if (motionState == MotionState.MOTION) {
                tryStartRecording()
            }

            startVideoUseCase.execute(
                ProcessRemoteVideoRecordingUseCase.Input(
                    filePath,
                    subjectId
                )
            )
        }
    }

    override fun updateLullabyTrack(trackUuid: String, play: Boolean, volume: Float, subjectId: String) {
        launch {
            slaveRepository?.updateTrack(trackUuid, play, volume)
        }
    }

    /**
     * Every bind counts a client, but only the first starts monitoring with its intent's settings;
     * all clients get the same binder.
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        Timber.d("Slave Service: onBind()")

        clientCount++

        if (!monitoringStarted) {
            startMonitoring(intent)
            monitoringStarted = true
        }

        return binder
    }

    /**
     * Switches audio to communication mode on the speaker and takes voice-communication focus
     * before going foreground; the previous mode and the focus request are kept for onDestroy.
     */
    override fun onCreate() {
        super.onCreate()
        Timber.d("Slave Service: onCreate()")

        previousAudioMode = audioManager.mode
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true
        val focusListener =
            AudioManager.OnAudioFocusChangeListener { i ->
                Timber.d("Audio focus changed to $i")
            }
        val focusRequest =
            AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(focusListener)
                .setWillPauseWhenDucked(false)
                .setAudioAttributes(
                    AudioAttributesCompat.Builder()
                        .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
                        .setUsage(AudioAttributesCompat.USAGE_VOICE_COMMUNICATION)
                        .setFlags(0)
                        .build()
                )
                .build()
        AudioManagerCompat.requestAudioFocus(audioManager, focusRequest)
        audioFocusRequest = focusRequest

        // The service notification offers intents to open the activity and to quit the service.
        startForeground(
            26895,
            notificationHelper.showServiceNotification(
                createOpenActivityPendingIntent(null),
                createQuitServicePendingIntent(null)
            )
        )

        slaveState.canShowPlayback.postValue(true)
    }

    /**
     * The launched cleanup switches off video, streaming, motion detection, the siren track, the
     * torch, playback and the time-plan loop, then unregisters the watchers, sends final
     * notification settings and stops the repository. ATOMIC makes it start even if the scope is
     * cancelled before dispatch. Audio focus and mode are restored synchronously.
     */
    override fun onDestroy() {
        Timber.d("Slave Service: onDestroy(). Connected clients count: $clientCount")

        launch(start = CoroutineStart.ATOMIC) {
            Timber.d("Slave Service: Start of destroy")
            slaveState.localVideoTrack.value?.let {
                videoStopper.execute(it)
                videoRecordingStopper.execute(it)
            }

            slaveRepository?.setMotionDetection(false, false, false)

            with(slaveState.audioPlayerState) {
                // Stop motion alarm track
                slaveRepository?.updateTrack(currentTrackUuid ?: "", false, currentVolume)
            }

            slaveRepository?.setTorch(0) // Disables torch light
            playbackRecorder.stopPlaybackRecording()
            playbackRecorder.stopPlayback()

            timePlanCheckJob?.cancel()
            timePlanCheckJob = null

            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that was never
                // registered, which is the case when no bind ran startMonitoring.
                unregisterReceiver(batteryReceiver)
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {
                Timber.tag("SlaveService\$onDestroy").e("Battery receiver not registered yet")
            }

            val notifications = slaveState.monitorNotifications.value.toStatusNotifications()
            slaveRepository?.updateNotificationSettings(notifications)
            // Passes the stored slaveDisconnect setting along with the stop.
            slaveRepository?.stop(slaveState.monitorNotifications.value.slaveDisconnect)

            // Replaces the audio-level hook with a no-op, so no further AudioLevelCoroutine runs
            // start.
            VolumeCallback.onAverageAudioLevelChanged = { }
            stopLocalMessenger()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            Timber.d("Slave Service: End of destroy")
        }

        audioFocusRequest?.let { AudioManagerCompat.abandonAudioFocusRequest(audioManager, it) }
        audioFocusRequest = null
        audioManager.mode = previousAudioMode

        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        Timber.d("Slave Service: onStartCommand()")

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Timber.d("Slave Service: onUnbind()")

        // Only the count changes; monitoring keeps running after the last unbind.
        clientCount--
        return super.onUnbind(intent)
    }

    override fun activityIntent(subjectId: String?): Intent =
        Intent(this, SlaveActivity::class.java)

    fun localPreview(on: Boolean) {
        // Only when remoteVideoOn is exactly false; null, before any remote report, skips the
        // call.
        if (localSlaveState.remoteVideoOn == false) {
            launch {
                slaveRepository?.updatePreview(on)
            }
        }
    }

    override fun contentIntent(subjectId: String?): Intent = activityIntent(subjectId)

    /**
     * Like onPlaybackChanged, applies the change before posting it, then sends the new flag with
     * the stored memory values.
     */
    override fun playback(playback: Boolean, subjectId: String) {

        launch {
            applyPlaybackSettings(playback, slaveState.hoursSaved.value)

            slaveRepository?.updatePlaybackState(
                playback,
                slaveState.hoursSaved.value,
                slaveState.isPlaybackLandscapeWarningActive.value.orFalse(),
                slaveState.totalMemoryInBytes.value ?: 0L,
                slaveState.freeMemoryInBytes.value ?: 0L,
                slaveState.usedMemoryInBytes.value ?: 0L,
            )

            slaveState.playback.postValue(playback)
        }
    }

    override fun serviceIntent(subjectId: String?): Intent =
        Intent(this, SlaveService::class.java)

    override fun quit() {
        // setValue must be called on the main thread, so quit must be called there too.
        closeMonitoring.value = true
    }

    /**
     * Sends and stores the new duration; the recorder's own duration changes through
     * applyPlaybackSettings when the remote side reports it.
     */
    override fun recordDuration(hoursSaved: Int, subjectId: String) {
        launch {
            slaveRepository?.updatePlaybackState(
                slaveState.playback.value.orFalse(),
                hoursSaved,
                slaveState.isPlaybackLandscapeWarningActive.value.orFalse(),
                slaveState.totalMemoryInBytes.value ?: 0L,
                slaveState.freeMemoryInBytes.value ?: 0L,
                slaveState.usedMemoryInBytes.value ?: 0L,
            )

            slaveState.hoursSaved.postValue(hoursSaved)
        }
    }

    override fun refreshAlleTor() {
        // Reloads the plan with isFirstCheck false, so the torch can also be switched off.
        checkAlleTor(isFirstCheck = false)
    }

    /**
     * Lets bound clients in the same process call the service directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): SlaveService = this@SlaveService
    }

    companion object {
        /**
         * Ten seconds for startActiveStateDelay; 15 seconds for delayed recording stops and siren
         * stops.
         */
        private val ActiveStateDelayMillis = TimeUnit.SECONDS.toMillis(10)
        private val RecordingDelayMillis = TimeUnit.SECONDS.toMillis(15)
        /**
         * Battery level at or below which the low-battery notification can fire.
         */
        private const val LowBatteryLevel: Byte = 15
    }
}
