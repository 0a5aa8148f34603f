/*
 * Holds the observable state of one connected remote device in one object: connection, camera,
 * audio, motion detection, memory, playback and feature flags. Other code writes to these holders
 * and observes them. Most fields are plain LiveData or MutableValue holders with start values. The
 * chronometer pushes its formatted time into activeTime. Two cold flows, playbackModel and
 * warningLandscapeVisible, are built with combine from several holders and recompute whenever any
 * of their sources changes.
 */
package cz.talsator.monitoring.core.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import app.analytics2.DefaultLiveData
import cz.talsator.monitoring.core.repositories.monitoring.helpers.FullTimeFormatChronometer
import cz.talsator.monitoring.device.models.Camera
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.playback.PlaybackDataModel
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import cz.talsator.monitoring.messenger.models.playback.PlaybackStatus
import cz.talsator.monitoring.network.models.TimePlan
import values.MutableValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.webrtc.VideoTrack

@Suppress("unused")
class SlaveState {

    // Connection state
    val connectionState = MutableLiveData(ConnectionState.DISCONNECTED)
    /**
     * Starts at the companion's front orientation rather than empty, so observers get a value
     * straight away.
     */
    val cameraOrientation = DefaultLiveData(DEFAULT_CAMERA_ORIENTATION)
    val cameraCapabilities = MutableLiveData<Camera>()
    val supportCameraSwap = MutableLiveData(false)
    val remoteVideoTrack = MutableLiveData<VideoTrack?>()
    val localVideoTrack = MutableLiveData<VideoTrack?>()
    val videoTrackToBeRemoved = MutableLiveData<VideoTrack?>()
    val audioLevel = MutableLiveData<Int>()
    /**
     * Starts at DEFAULT_THRESHOLD (60).
     */
    val audioThreshold = DefaultLiveData(DEFAULT_THRESHOLD)
    val torchBrightness = MutableLiveData(0.toByte())
    val monitorNotifications =
        DefaultLiveData(MonitorNotificationsSettings())
    val batteryState = MutableValue(StatusMessageData.Battery())
    /**
     * The declared type compiles only because MutableValue is a MutableLiveData subtype, so
     * callers see just the LiveData API here.
     */
    val connectivityState: MutableLiveData<ConnectivityState> = MutableValue(ConnectivityState.STATE_UNKNOWN)
    val activeState = MutableValue(ActiveState.UNKNOWN)
    /**
     * Carries Unit, so it works as a signal: each time it is set, observers are notified, even
     * though the value never changes.
     */
    val kick = MutableLiveData<Unit>()
    val cameraId = MutableLiveData<String>()
    val takeSnapshotRequested = MutableLiveData<Unit>()

    val motionDetectionSupport = DefaultLiveData(false)
    val motionDetectionSettings = MutableLiveData(false)
    val motionDetectionRecordSettings = MutableLiveData(false)
    val motionDetectionSirenSettings = MutableLiveData(false)
    val motionDetectionState = MutableLiveData(MotionState.OFF)

    val audioPlayerState = AudioPlayerState()
    val canStreamRtsp = MutableValue(false)
    val greenFilterOn = MutableValue(false)

    /**
     * These four are var, so the holder object itself can be replaced; observers attached to an
     * earlier instance keep watching that instance.
     */
    var canShowPlayButton = MutableValue(false)
    var canShowSirenSwitch = MutableValue(false)
    var canShowHistoryButton = MutableValue(false)
    var canShowPlayback = MutableValue(false)

    private val _activeTime = MutableLiveData<String>()
    val activeTime: LiveData<String> = _activeTime
    /**
     * The callback writes the formatted time into _activeTime and ignores its second argument.
     * Because it uses setValue, the callback has to run on the main thread.
     */
    val chronometer = FullTimeFormatChronometer { time, _ ->
        _activeTime.value = time
    }
    val ipCameraOn: MutableLiveData<Boolean> = MutableValue(false)
    val ipCameraUrl = MutableLiveData<String>()
    val isPowerSaveModeEnabled = MutableLiveData<Boolean>()
    val isLowDataModeEnabled = MutableLiveData<Boolean>()
    val isLowResolutionEnabled = MutableValue(false)
    val playback = MutableValue(false)
    /**
     * Starts at 1.
     */
    val hoursSaved = MutableValue(1)
    val isPlaybackLandscapeWarningActive = MutableLiveData<Boolean>()
    val totalMemoryInBytes = MutableLiveData<Long>()
    val freeMemoryInBytes = MutableLiveData<Long>()
    val usedMemoryInBytes = MutableLiveData<Long>()
    val playbackSegments = MutableValue<List<PlaybackSegment>>(emptyList())
    val remotePlaybackVideoTrack = MutableLiveData<VideoTrack>()
    /**
     * It is seeded with null so the LiveData already holds a value, and its flow emits at once
     * instead of holding back playbackModel.
     */
    val playbackStatus = MutableLiveData<PlaybackStatus?>(null)
    val playbackSegmentPreviews = MutableLiveData(emptyMap<String, String>())
    val supportAlleTor = MutableLiveData(false)
    val hasAlleTor = MutableLiveData(false)
    val runAlleTor = MutableLiveData(false)
    val timePlan = MutableLiveData<TimePlan?>(null)
    val videoPlaybackData =
        MutableLiveData(StatusMessageData.VideoPlaybackData(isActive = false, deviceId = null))
    /**
     * combine emits only after all four sources have emitted once. deviceId is kept only while
     * playback is active. For example, isActive = false with deviceId "a" yields null. Each
     * collector of this cold flow attaches its own LiveData observers.
     */
    val playbackModel: Flow<PlaybackDataModel> = combine(
        playbackStatus.asFlow(), playbackSegments.asFlow(), playbackSegmentPreviews.asFlow(),
        videoPlaybackData.asFlow()
    ) { status, segments, previews, playback ->
        PlaybackDataModel(
            status = status,
            segments = segments,
            segmentsPreviews = previews,
            deviceId = playback.deviceId.takeIf { playback.isActive }
        )
    }

    /**
     * isPlaybackLandscapeWarningActive has no initial value, so this flow emits nothing until it
     * is set. After that it is true only when both inputs are true.
     */
    val warningLandscapeVisible = playback.asFlow().combine(
        isPlaybackLandscapeWarningActive.asFlow()
    ) { inPlayback, isWarningActive ->
        inPlayback && isWarningActive
    }

    val audioAnalysisSupport = MutableValue(false)
    val audioAnalysisState = MutableValue(false)

    /**
     * Defaults are used only by the initialisers above.
     */
    private companion object {
        private const val DEFAULT_THRESHOLD = 60
        private val DEFAULT_CAMERA_ORIENTATION = Orientation.FRONT
    }
}
