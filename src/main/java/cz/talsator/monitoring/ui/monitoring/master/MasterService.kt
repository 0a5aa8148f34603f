package cz.talsator.monitoring.ui.monitoring.master

import android.app.PendingIntent
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import android.os.SystemClock
import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ServiceLifecycleDispatcher
import app.alletor.TimePlanRepository
import app.domain.DownloadPlaybackSegmentUseCase
import app.domain.GetRemoteDeviceCapabilitiesUseCase
import app.healthcheck.HealthCheckReportCreator
import app.extensions.getOrCreateLocalMasterState
import app.extensions.getOrCreateSlaveState
import app.extensions.attrResFor
import app.extensions.resolveAttrResId
import app.mapper2.toControlNotifications
import app.monitor.control.MasterMonitoringRepositoryImpl
import app.monitor.control.MonitoringCallbacks
import app.monitor.control.MonitoringService
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.core.models.LocalMasterSubjectState
import cz.talsator.monitoring.core.models.MasterState
import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.core.models.SlaveState
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.services.NotificationService
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.MqttConnectionStates
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import cz.talsator.monitoring.messenger.models.playback.PlaybackStatus
import cz.talsator.monitoring.models.FirebaseStatus
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.ui.monitoring.healthCheck.model.HealthCheckResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import org.koin.android.ext.android.inject
import org.webrtc.VideoTrack
import timber.log.Timber

/**
 * Foreground service of the viewing (master) device. The first bind starts monitoring the subjects
 * of the "initial_monitoring_settings" extra through MasterMonitoringRepositoryImpl; everything the
 * cameras report lands in slaveStates, keyed by subject id, where the screens observe it.
 */
class MasterService : NotificationService(), MonitoringCallbacks, LifecycleOwner {

    private val notificationHelper: NotificationHelper by inject()
    private val deviceDiscovery: DeviceDiscoveryManager by inject()
    private val downloadPlaybackSegmentUseCase: DownloadPlaybackSegmentUseCase by inject()
    private val getRemoteDeviceCapabilitiesUseCase: GetRemoteDeviceCapabilitiesUseCase by inject()
    private val timePlanRepository: TimePlanRepository by inject()
    private val healthCheckReportCreator: HealthCheckReportCreator by inject()
    private val subjectCapabilities = mutableMapOf<String, Capabilities>()

    // Lookups of RemoteDeviceFoundJob, which reads the capabilities of a camera phone found for a subject.
    internal fun playbackRepositoryOf() = getRemoteDeviceCapabilitiesUseCase
    internal fun subjectCapabilitiesOf() = subjectCapabilities
    internal fun subjectAuthRepositoryOf() = timePlanRepository
    internal fun settingsRepositoryOf() = downloadPlaybackSegmentUseCase
    internal fun settingsStoreOf() = healthCheckReportCreator
    internal fun monitoringClientOf() = repository
    internal fun startTimeMutableOf() = totalMonitorTime

    // Elapsed monitoring time in milliseconds, updated by TotalMonitorTimerJob.
    val totalMonitorTime = MutableLiveData<Long>()

    fun setCameraSwitched(front: Boolean, subjectId: String) {
        launch { SwitchCameraJob(front, this@MasterService, subjectId) }
    }

    // Dotted versions compared part by part: "1.2.0" is compatible with "1.0.3".
    internal fun isCoreVersionCompatibleOf(coreVersion: String, minimal: String): Boolean {
        val have = coreVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val need = minimal.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(have.size, need.size)) {
            val a = have.getOrElse(i) { 0 }
            val b = need.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        return true
    }

    private val dispatcher = ServiceLifecycleDispatcher(this)
    override val lifecycle get() = dispatcher.lifecycle

    private val binder = LocalBinder()

    val masterState = MasterState()
    @JvmField
    val slaveStates: MutableMap<String, SlaveState> = ConcurrentHashMap()
    val subjectStates = mutableMapOf<String, LocalMasterSubjectState>()
    private val subjects = mutableMapOf<String, Subject>()
    val isCloseMonitoring = MutableLiveData(false)
    private val healthChecks = MutableLiveData<Map<String, HealthCheckResult>>(emptyMap())

    fun healthCheckResults(): LiveData<Map<String, HealthCheckResult>> = healthChecks

    // Keeps the last health check result of each subject.
    fun setDownloadResult(subjectId: String, result: HealthCheckResult) {
        ContextCompat.getMainExecutor(this).execute { healthChecks.value = healthChecks.value.orEmpty() + (subjectId to result) }
    }

    var serversSettingsValue: ServersSettings? = null
        private set
    private var repository: MonitoringService? = null
    private var monitoringStarted = false

    val mqttConnectionState: MqttConnectionStates?
        get() = repository?.getMqttConnectionStates()

    fun getSlaveStates(): MutableMap<String, SlaveState> = slaveStates

    // Null while the subject's connection is not known.
    fun isSubjectConnected(subjectId: String): Boolean? =
        slaveStates[subjectId]?.connectionState?.value?.let { it == ConnectionState.CONNECTED }

    private fun slaveState(subjectId: String) = synchronized(slaveStates) { slaveStates.getOrCreateSlaveState(subjectId) }

    // Playback requests go to the device currently serving the subject.
    private fun deviceIdOf(subjectId: String): String? = deviceDiscovery.getDiscoveryDevice(subjectId)?.deviceId

    private fun withDevice(subjectId: String, block: suspend MonitoringService.(String) -> Unit) {
        val deviceId = deviceIdOf(subjectId) ?: return
        val repository = repository ?: return
        launch { repository.block(deviceId) }
    }

    private fun startMonitoring(intent: Intent) {
        val settings: InitialMonitoringSettings = (if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("initial_monitoring_settings", InitialMonitoringSettings::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("initial_monitoring_settings") as? InitialMonitoringSettings
        }) ?: return
        serversSettingsValue = settings.serversSettings
        subjects += settings.subjects.associateBy { it.id }
        settings.subjects.forEach {
            slaveState(it.id)
            subjectStates.getOrCreateLocalMasterState(it.id)
        }
        repository = MasterMonitoringRepositoryImpl(
            applicationContext,
            settings.subjects.map { it.id }.toMutableSet(),
            settings.serversSettings,
            settings.extendedDeviceInfo,
            this,
            CoroutineScope(Dispatchers.IO)
        )
        monitoringStarted = true
        val startTime = SystemClock.elapsedRealtime()
        launch { TotalMonitorTimerJob(this@MasterService, startTime, this@MasterService) }
        launch { HealthCheckJob(settings.subjects.map { it.id }, this@MasterService) }
    }

    fun addSubjects(subjects: List<Subject>) {
        this.subjects += subjects.associateBy { it.id }
        subjects.forEach {
            slaveState(it.id)
            subjectStates.getOrCreateLocalMasterState(it.id)
        }
        repository?.setSubjectIds(subjects.map { it.id })
    }

    fun removeSubject(subjectId: String) {
        launch { repository?.stop(subjectId) }
        slaveStates.remove(subjectId)
        subjectStates.remove(subjectId)
    }

    fun setSubjectActive(active: Boolean, subjectId: String) {
        launch { repository?.updateWatchingVideoState(active, subjectId) }
    }

    fun video(enabled: Boolean, subjectId: String) = setSubjectActive(enabled, subjectId)

    fun mute(muted: Boolean, subjectId: String) {
        launch { repository?.updateListeningState(!muted, subjectId) }
    }

    fun updateMonitorNotifications(settings: MonitorNotificationsSettings, subjectId: String) {
        slaveState(subjectId).monitorNotifications.value = settings
        launch { repository?.updateNotificationSettings(settings.toControlNotifications(), subjectId) }
    }

    fun playbackVideoOn(on: Boolean, subjectId: String) {
        launch { repository?.setSubjectEnabled(on, subjectId) }
    }

    fun playSegment(subjectId: String, uuid: String, playbackPercentage: Double) =
        withDevice(subjectId) { setPlaybackProgress(uuid, it, playbackPercentage) }

    fun deleteSegment(subjectId: String, uuid: String) = withDevice(subjectId) { pairDevice(it, uuid) }

    fun downloadSegment(subjectId: String, uuid: String) {
        masterState.downloadSegmentId = uuid
        withDevice(subjectId) { downloadPlayback(it, uuid) }
    }

    fun cancelDownloadSegment(subjectId: String) {
        val deviceId = deviceIdOf(subjectId) ?: return
        repository?.disconnectDevice(deviceId)
    }

    fun requestSegmentPreview(subjectId: String, uuid: String) = withDevice(subjectId) { unpairDevice(it, uuid) }

    fun requestSegments(subjectId: String) = withDevice(subjectId) { connectDevice(it) }

    // The screen showing the remote video answers with the frame (SlaveState.takeSnapshotRequested).
    fun takeScreenshot(subjectId: String) {
        slaveState(subjectId).takeSnapshotRequested.value = Unit
    }

    // A status the camera sent as a push message, for when the MQTT path does not carry it.
    fun handleFirebaseStatus(status: FirebaseStatus) {
        val state = slaveStates[status.fromSubject] ?: return
        when (status.statusType) {
            StatusType.NOISE_LEVEL_EXCEEDED -> state.activeState.value = ActiveState.ACTIVE
            StatusType.NOISE_LEVEL_DECREASED -> state.activeState.value = ActiveState.INACTIVE
            StatusType.MOTION_DETECTED -> state.motionDetectionState.value = MotionState.MOTION
            StatusType.MONITORING_ENDED_BY_CHILD_DEVICE -> state.connectionState.value = ConnectionState.DISCONNECTED
            else -> Timber.d("Master Service: status ${status.statusType} of ${status.fromSubject}")
        }
        // The alerts: the child's notification on the alert's channel, floating as a bubble while the app is in the background.
        val (channel, text) = when (status.statusType) {
            StatusType.NOISE_LEVEL_EXCEEDED, StatusType.BABY_CRY_DETECTED -> NotificationHelper.CHANNEL_NOISE_ID to R.string.notification_noise
            StatusType.LOW_BATTERY_LEVEL -> NotificationHelper.CHANNEL_LOW_BATT_ID to R.string.notification_low_battery_level
            StatusType.CHARGER_REQUIRED -> NotificationHelper.CHANNEL_UNPLUGGED_ID to R.string.notification_disconnect_from_charger
            StatusType.MONITORING_ENDED_BY_CHILD_DEVICE -> NotificationHelper.CHANNEL_DISCONNECT_ID to R.string.notification_disconnect_from_monitoring
            else -> return
        }
        val subject = subjects[status.fromSubject] ?: Subject(status.fromSubject, status.fromSubject)
        // A service has no theme of its own: the avatar resolves in the application's.
        val avatar = ContextThemeWrapper(this, applicationInfo.theme).let { ContextCompat.getDrawable(it, it.resolveAttrResId(subject.avatarType.attrResFor()))?.toBitmap() }
        val bubble = Intent(this, BubbleMasterActivity::class.java).putExtra("notificationSubjectId", subject.id)
        notificationHelper.showSubjectNotification(subject.id, subject.name, getString(text), avatar,
            createOpenActivityPendingIntent(subject.id), createQuitServicePendingIntent(null), bubble,
            PendingIntent.getActivity(this, subject.id.hashCode(), bubble, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE), channel)
    }

    fun timePlanChanged() {
        Timber.d("Master Service: time plan changed")
    }

    fun stopMonitoring(byUser: Boolean) {
        Timber.d("Master Service: stop monitoring, by user: $byUser")
        val repository = repository ?: return
        this.repository = null
        launch {
            if (byUser) repository.stopNotifications()
            repository.refreshAll()
        }
    }

    fun finishedByUser() {
        stopMonitoring(true)
        isCloseMonitoring.value = true
    }

    fun onDestroyService() {
        stopMonitoring(false)
        stopSelf()
    }

    // MonitoringCallbacks: the cameras' reports, posted because they arrive on IO threads.

    override fun onSubjectSelected(subjectId: String) {
        subjectStates.getOrCreateLocalMasterState(subjectId).isWatchingPlayback.postValue(true)
    }

    override fun onMicrophoneToggled(on: Boolean, subjectId: String) = slaveState(subjectId).audioAnalysisState.postValue(on)
    override fun onBrightnessChanged(brightness: Byte, subjectId: String) = slaveState(subjectId).torchBrightness.postValue(brightness)
    override fun onCameraChanged(currentCameraId: String, subjectId: String) {
        val state = slaveState(subjectId)
        state.cameraId.postValue(currentCameraId)
        // The camera's torch and facing, from the capabilities RemoteDeviceFoundJob read for this subject.
        subjectCapabilities[subjectId]?.cameras?.find { it.id == currentCameraId }?.let {
            state.cameraCapabilities.postValue(it)
            state.cameraOrientation.postValue(it.orientation)
        }
    }
    override fun onAudioLevelChanged(audioLevel: Int, subjectId: String) = slaveState(subjectId).audioLevel.postValue(audioLevel)
    override fun onAudioThresholdChanged(audioThreshold: Int, subjectId: String) = slaveState(subjectId).audioThreshold.postValue(audioThreshold)
    override fun onMotionStateChanged(motionState: MotionState, subjectId: String) = slaveState(subjectId).motionDetectionState.postValue(motionState)
    override fun onActiveStateChanged(activeState: ActiveState, subjectId: String) = slaveState(subjectId).activeState.postValue(activeState)

    override fun onPowerModeChanged(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean, subjectId: String) {
        val state = slaveState(subjectId)
        state.isPowerSaveModeEnabled.postValue(isPowerSaveModeEnabled)
        state.isLowDataModeEnabled.postValue(isLowDataModeEnabled)
        state.isLowResolutionEnabled.postValue(isLowResolutionEnabled)
    }

    override fun onStreamToggled(on: Boolean, url: String?, subjectId: String) {
        slaveState(subjectId).ipCameraOn.postValue(on)
        slaveState(subjectId).ipCameraUrl.postValue(url)
    }

    override fun onDeviceToggled(on: Boolean, deviceId: String?, subjectId: String) =
        slaveState(subjectId).videoPlaybackData.postValue(StatusMessageData.VideoPlaybackData(on, deviceId))

    override fun onConnectionStateChanged(connectionState: ConnectionState, subjectId: String) {
        slaveState(subjectId).connectionState.postValue(connectionState)
        // a connected camera is asked for its recorded segments
        if (connectionState == ConnectionState.CONNECTED) requestSegments(subjectId)
    }

    override fun onConnectivityChanged(connectivityState: ConnectivityState, subjectId: String) = slaveState(subjectId).connectivityState.postValue(connectivityState)
    override fun onBatteryChanged(battery: StatusMessageData.Battery, subjectId: String) = slaveState(subjectId).batteryState.postValue(battery)

    override fun onRecordingSettingsChanged(isMotionEnabled: Boolean, isMotionSavingEnabled: Boolean, isSirenEnabled: Boolean, subjectId: String) {
        val state = slaveState(subjectId)
        state.motionDetectionSettings.postValue(isMotionEnabled)
        state.motionDetectionRecordSettings.postValue(isMotionSavingEnabled)
        state.motionDetectionSirenSettings.postValue(isSirenEnabled)
    }

    override fun onStorageStatusChanged(
        isPlaybackActive: Boolean, hoursSaved: Int, isPlaybackLandscapeWarningActive: Boolean,
        totalDiskSpaceInBytes: Long, freeDiskSpaceInBytes: Long, usedDiskSpaceInBytes: Long, subjectId: String
    ) {
        val state = slaveState(subjectId)
        state.playback.postValue(isPlaybackActive)
        state.hoursSaved.postValue(hoursSaved)
        state.isPlaybackLandscapeWarningActive.postValue(isPlaybackLandscapeWarningActive)
        state.totalMemoryInBytes.postValue(totalDiskSpaceInBytes)
        state.freeMemoryInBytes.postValue(freeDiskSpaceInBytes)
        state.usedMemoryInBytes.postValue(usedDiskSpaceInBytes)
    }

    override fun onVideoTracksChanged(videoTrack: VideoTrack?, playbackVideoTrack: VideoTrack?, subjectId: String) {
        slaveState(subjectId).remoteVideoTrack.postValue(videoTrack)
        slaveState(subjectId).remotePlaybackVideoTrack.postValue(playbackVideoTrack)
    }

    override fun onTrackPlaybackChanged(uuid: String, isPlaying: Boolean, volume: Float, subjectId: String) {
        val player = slaveState(subjectId).audioPlayerState
        player.isPlaying.postValue(isPlaying)
        player.remoteVolume.postValue((volume * 100).toInt())
    }

    // segment added
    override fun onPlaybackSegmentSelected(segment: PlaybackSegment, subjectId: String) {
        val segments = slaveState(subjectId).playbackSegments
        ContextCompat.getMainExecutor(this).execute { segments.value = segments.value + segment }
    }

    // available segments
    override fun onPlaybackSegmentsChanged(segments: List<PlaybackSegment>, subjectId: String) =
        slaveState(subjectId).playbackSegments.postValue(segments)

    override fun onPlaybackStatusChanged(status: PlaybackStatus, subjectId: String) = slaveState(subjectId).playbackStatus.postValue(status)

    // segments deleted
    override fun onPlaybackSegmentsLoaded(segments: List<PlaybackSegment>, subjectId: String) {
        val state = slaveState(subjectId).playbackSegments
        val deleted = segments.map { it.uuid }.toSet()
        state.postValue(state.value.filter { it.uuid !in deleted })
    }

    override fun onProgressChanged(percentage: Int, subjectId: String) = masterState.downloadPercentage.postValue(percentage)

    override fun onNotificationsChanged(settings: MonitorNotificationsSettings, subjectId: String) = slaveState(subjectId).monitorNotifications.postValue(settings)

    // playback reached its end
    override fun onSubjectDisconnected(subjectId: String) {
        slaveState(subjectId).playbackStatus.postValue(null)
    }

    override fun onSlaveConnecting(device: DiscoveryDevice) {
        // Each discovery refresh offers again; a subject already connected stays connected.
        device.subjectIds.filter { isSubjectConnected(it) != true }.forEach { slaveState(it).connectionState.postValue(ConnectionState.CONNECTING) }
        launch { RemoteDeviceFoundJob(device, this@MasterService) }
    }

    // The downloaded segment is saved under its start time.
    override fun onDataReceived(data: List<Byte>, subjectId: String) {
        launch { DownloadedSegmentJob(this@MasterService, subjectId, data) }
    }

    override fun onPreviewReceived(requestId: String, previewData: String, subjectId: String) {
        val uuid = repository?.previewRequests?.get(requestId) ?: return
        val previews = slaveState(subjectId).playbackSegmentPreviews
        ContextCompat.getMainExecutor(this).execute { previews.value = previews.value.orEmpty() + (uuid to previewData) }
    }

    override fun onDeviceDiscovered() {
        Timber.d("Master Service: device discovered")
    }

    // Service lifecycle

    override fun onCreate() {
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()
        startForeground(
            26896,
            notificationHelper.showServiceNotification(
                createOpenActivityPendingIntent(null),
                createQuitServicePendingIntent(null)
            )
        )
    }

    override fun onBind(intent: Intent): IBinder {
        dispatcher.onServicePreSuperOnBind()
        super.onBind(intent)
        if (!monitoringStarted) startMonitoring(intent)
        return binder
    }

    @Suppress("DEPRECATION")
    override fun onStart(intent: Intent?, startId: Int) {
        dispatcher.onServicePreSuperOnStart()
        super.onStart(intent, startId)
    }

    override fun onDestroy() {
        dispatcher.onServicePreSuperOnDestroy()
        stopMonitoring(false)
        super.onDestroy()
    }

    override fun activityIntent(subjectId: String?): Intent =
        Intent().setClassName(this, "cz.talsator.monitoring.ui.monitoring.master.MasterActivity").putExtra("notificationSubjectId", subjectId)

    override fun contentIntent(subjectId: String?): Intent = activityIntent(subjectId)
    override fun serviceIntent(subjectId: String?): Intent = Intent(this, MasterService::class.java)
    override fun quit() = sendBroadcast(Intent("finish_activity").setPackage(packageName))

    // MonitoringSettingsHandler: the settings screen changes a camera's settings through its viewer.

    override fun switchAlleTor(checked: Boolean, subjectId: String) {
        slaveState(subjectId).runAlleTor.value = checked
    }

    override fun refreshAlleTor() = timePlanChanged()

    override fun updateTorchBrightness(brightness: Byte, subjectId: String) {
        slaveState(subjectId).torchBrightness.value = brightness
        launch { repository?.updateTorch(brightness, subjectId) }
    }

    override fun updateIpCameraSettings(ipCameraOn: Boolean, ipCameraUrl: String?, subjectId: String) {
        slaveState(subjectId).ipCameraOn.value = ipCameraOn
        launch { repository?.updateIpCameraSettings(ipCameraOn, subjectId) }
    }

    override fun updateMonitorNotificationsSettings(monitorNotifications: MonitorNotificationsSettings, subjectId: String) =
        updateMonitorNotifications(monitorNotifications, subjectId)

    private fun updateMotionDetection(subjectId: String, change: SlaveState.() -> Unit) {
        val state = slaveState(subjectId).apply(change)
        launch {
            repository?.setRecordingOptions(
                state.motionDetectionSettings.value ?: false,
                state.motionDetectionRecordSettings.value ?: false,
                state.motionDetectionSirenSettings.value ?: false,
                subjectId
            )
        }
    }

    override fun updateMotionDetectionRecordSettings(c: Boolean, subjectId: String) = updateMotionDetection(subjectId) { motionDetectionRecordSettings.value = c }
    override fun updateMotionDetectionSettings(c: Boolean, subjectId: String) = updateMotionDetection(subjectId) { motionDetectionSettings.value = c }
    override fun updateMotionDetectionSirenSettings(c: Boolean, subjectId: String) = updateMotionDetection(subjectId) { motionDetectionSirenSettings.value = c }

    override fun updateNoiseThreshold(c: Int, subjectId: String) {
        slaveState(subjectId).audioThreshold.value = c
        launch { repository?.setAudioThreshold(c, subjectId) }
    }

    override fun updateAudioAnalysis(checked: Boolean, subjectId: String) {
        slaveState(subjectId).audioAnalysisState.value = checked
        launch { repository?.setNightVisionEnabled(checked, subjectId) }
    }

    override fun updateLowResolution(isLowResolutionEnabled: Boolean, subjectId: String) {
        val state = slaveState(subjectId)
        state.isLowResolutionEnabled.value = isLowResolutionEnabled
        launch {
            repository?.setPowerMode(
                state.isPowerSaveModeEnabled.value ?: false,
                state.isLowDataModeEnabled.value ?: false,
                isLowResolutionEnabled,
                subjectId
            )
        }
    }

    override fun updateLullabyTrack(trackUuid: String, play: Boolean, volume: Float, subjectId: String) {
        launch { repository?.setTrackPlayback(trackUuid, play, volume, subjectId) }
    }

    override fun playback(playback: Boolean, subjectId: String) {
        val state = slaveState(subjectId)
        state.playback.value = playback
        launch { repository?.updateStorageStatus(playback, state.hoursSaved.value, subjectId) }
    }

    override fun recordDuration(hoursSaved: Int, subjectId: String) {
        val state = slaveState(subjectId)
        state.hoursSaved.value = hoursSaved
        launch { repository?.updateStorageStatus(state.playback.value, hoursSaved, subjectId) }
    }

    companion object {
        fun totalMonitorTimerIntervalOf() = 1000L
    }

    inner class LocalBinder : Binder() {
        @JvmField
        val service: MasterService = this@MasterService
        fun getService(): MasterService = service
    }
}
