/*
 * Runs the child-side (slave) end of a monitoring session for one subject, tying the MQTT control
 * channel, WebRTC media, device discovery and recorded-playback services to a UI callback.
 * Commands from the parent arrive through the MQTT callback and are turned into media-track flags,
 * camera and torch actions, motion-detection changes and calls on SlaveMonitoringCallback. Local
 * state changes go the other way through MqttMonitoringSlaveImpl, and important events also go out
 * as status notifications through NetworkApi. The init block wires all callbacks and starts
 * monitoring. stop tears everything down and clears the callbacks, so the instance cannot be
 * reused afterwards.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import android.content.Context
import com.google.gson.Gson
import app.util2.toLullabyPlayerState
import cz.talsator.monitoring.core.extensions.isTelevision
import app.util2.isPlaying
import app.mapper2.toSettingsFromControl
import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.core.repositories.monitoring.helpers.VolumeTransformer
import cz.talsator.monitoring.core.repositories.monitoring.slave.playbackMessenger.SlavePlaybackMessengerCallback
import cz.talsator.monitoring.core.repositories.monitoring.slave.playbackMessenger.SlavePlaybackMessengerImpl
import cz.talsator.monitoring.core.repositories.monitoring.webrtc.WebrtcMonitoringCallback
import cz.talsator.monitoring.core.repositories.monitoring.webrtc.WebrtcMonitoringRepositoryImpl
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.device.models.isFlutterApp
import cz.talsator.monitoring.device.models.toggled
import cz.talsator.monitoring.messenger.ext.grantedPermissions
import cz.talsator.monitoring.messenger.clone.MqttCloneApi
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.repositories.monitoring.slave.MqttMonitoringSlaveCallback
import cz.talsator.monitoring.messenger.repositories.monitoring.slave.MqttMonitoringSlaveImpl
import cz.talsator.monitoring.network.NetworkApi
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.webrtc.WebRtcApi
import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.messenger.toBitMask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack
import timber.log.Timber

/**
 * Takes a subject id that fixes which monitored subject every MQTT update, preview id and status
 * notification refers to; coroutineScope is shared with the WebRTC repository and the playback
 * messenger, and runs all background work here.
 */
@FlowPreview
internal class SlaveMonitoringRepositoryImpl(
    private val applicationContext: Context,
    private val subjectId: String,
    private val serversSettings: ServersSettings,
    private val extendedDeviceInfo: ExtendedDeviceInfo,
    private val slaveMonitoringCallback: SlaveMonitoringCallback,
    private val coroutineScope: CoroutineScope
) : SlaveMonitoringRepositoryApi, KoinComponent {

    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi by inject()
    /**
     * Created on first use from the injected MqttCloneApi; the init block is the first to touch
     * it.
     */
    private val mqttMonitoringSlave by lazy { createMqttMonitoringSlave() }
    private val mqttClone: MqttCloneApi by inject()
    private val networkApi: NetworkApi by inject()
    private val webRtcApi: WebRtcApi by inject()
    /**
     * Lazy because it is built from constructor values, and both the MQTT callback and the
     * playback messenger need this same instance.
     */
    private val webrtcMonitoringRepository by lazy { createWebrtcMonitoringRepository() }

    private val gson: Gson by inject()
    private val slavePlaybackRepository: SlavePlaybackRepositoryApi by inject()
    /**
     * Built lazily from webrtcMonitoringRepository and slavePlaybackMessengerCallback; it must not
     * be forced before that callback field is initialised below, or it would capture null.
     */
    private val slavePlaybackMessenger by lazy { createSlavePlaybackMessenger() }

    /**
     * Starts as STATE_UNKNOWN so that the first real state passed to updateConnectivityState
     * differs from it and is always propagated.
     */
    private var connectivityState = ConnectivityState.STATE_UNKNOWN
    private var connectionState = ConnectionState.CONNECTING
    /**
     * Stays at defaults until the parent sends settings through onNotificationsChanged;
     * reportMotionDetection reads motionDetected from it.
     */
    private var notificationsSettings = MonitorNotificationsSettings()
    /**
     * Non-null while a motion-detection flow is collected; updateMotionDetection checks it to
     * avoid starting a second collector.
     */
    private var motionJob: Job? = null
    /**
     * Read again for every motion level inside the running flow, so a new intensity takes effect
     * without restarting the job; overwritten from the intensity before each start.
     */
    private var motionThreshold = 20

    private val localDiscoveryDevice by lazy { createLocalDiscoveryDevice() }

    /**
     * Nullable so stop can drop the reference; init registers it only when it is non-null.
     */
    private var mqttMonitoringSlaveCallback: MqttMonitoringSlaveCallback? = object : MqttMonitoringSlaveCallback {
        override fun onCallToMonitor(subjectId: String, deviceId: String) {
            Timber.d("onCallToMonitor device=$deviceId, subject=$subjectId")
        }

        override fun onAudioControlChanged(on: Boolean, senderDeviceId: String) {
            Timber.d("Update control audio on=$on for deviceId $senderDeviceId.")

            // The Flutter check is passed on to the media tracks, which can then handle audio
            // sending differently for such peers.
            val flutterDevice = deviceDiscoveryRepository.getDiscoveredDevices(null).find { discDev ->
                discDev.deviceId == senderDeviceId && discDev.platform.isFlutterApp()
            }
            val mediaTracks = webrtcMonitoringRepository.getMediaTracks(senderDeviceId)
            // Without tracks for the sender there is no peer connection to change, so the request
            // is only logged.
            if (mediaTracks != null) {
                mediaTracks.updateIsSendingAudio(on, flutterDevice != null)
            } else {
                Timber.d("Unable get audio tracks for $senderDeviceId")
            }
        }

        override fun onVideoControlChanged(on: Boolean, senderDeviceId: String) {
            Timber.d("Update control video on=$on for deviceId $senderDeviceId.")
            // The UI is told about the light change even when no media tracks exist for the
            // sender.
            slaveMonitoringCallback.onLightToggled(on)

            webrtcMonitoringRepository.getMediaTracks(senderDeviceId)
                ?.let { mediaTracks -> mediaTracks.sendingVideo = on }
                ?: run {
                    Timber.d("Unable get video tracks for $senderDeviceId")
                }
        }

        override fun onVideoPlaybackControlChanged(on: Boolean, senderDeviceId: String) {
            Timber.d("onVideoPlaybackControlChanged: $on")
            // Turning playback off also stops any playback items that were already prepared,
            // before the track flag is cleared.
            if (!on) {
                // stop prepared playback items
                slavePlaybackRepository.stopPlayback()
            }
            webrtcMonitoringRepository.getMediaTracks(senderDeviceId)?.let { mediaTracks ->
                mediaTracks.sendingPlaybackVideo = on
            } ?: run {
                Timber.d("Unable get video tracks for $senderDeviceId")
            }
            // Reported last, whether or not tracks were found.
            slaveMonitoringCallback.onDeviceEnabledChanged(on, senderDeviceId)
        }

        override fun onSpeakVideoChanged(on: Boolean, senderDeviceId: String) {
            Timber.d("Update control speak video on=$on for deviceId $senderDeviceId.")

            // Does nothing, not even the UI callback, when the sender has no media tracks;
            // otherwise the UI gets the local track and the sender's remote video together with
            // the new flag.
            webrtcMonitoringRepository.getMediaTracks(senderDeviceId)?.let { mediaTracks ->
                mediaTracks.watchingVideo = on
                slaveMonitoringCallback.onVideoTracksChanged(
                    on,
                    getVideoTrack(),
                    mediaTracks.remoteVideo
                )
            }
        }

        override fun onAudioThresholdChanged(threshold: Int) {
            Timber.d("Audio threshold status changed: $threshold")
            // The parent sends the threshold in device units; it is converted to the display scale
            // before it reaches the UI, the reverse of updateAudioThreshold.
            val displayThreshold = VolumeTransformer.fromDeviceThreshold(threshold)
            Timber.d("Transformed audio threshold: $displayThreshold")
            slaveMonitoringCallback.onNoiseThresholdChanged(displayThreshold)
        }

        override fun onRtcMessage(fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
            // RTC signalling is relayed over MQTT and handed straight to the WebRTC repository.
            webrtcMonitoringRepository.onRtcMessage(fromDeviceId, subtype, data)
        }

        override fun onNotificationsChanged(notifications: ControlMessageData.Notifications) {
            // Stored so later motion reports can decide whether to send a push.
            notificationsSettings = notifications.toSettingsFromControl()
            slaveMonitoringCallback.onNotificationsSettingsChanged(notificationsSettings)
        }

        override fun onTorchBrightnessChanged(brightness: Byte) {
            setTorchBrightness(brightness)
        }

        override fun onPlaybackChanged(isPlaybackActive: Boolean, hoursSaved: Int) {
            Timber.d("onPlaybackChanged")
            deviceDiscoveryRepository.setPlaybackActive(isPlaybackActive)
            slaveMonitoringCallback.onPlaybackSavingUpdated(isPlaybackActive, hoursSaved)
        }

        override fun onPlayLullabyTrackChanged(
            uuid: String?,
            state: ControlMessageData.LullabyPlayerState,
            volume: Float
        ) {
            Timber.d("onPlayLullabyTrackChanged")
            val isPlaying = state.isPlaying()
            slaveMonitoringCallback.onAudioPlaybackChanged(uuid, isPlaying, volume)
            // The UI is updated first, then the resulting lullaby state is published back over
            // MQTT.
            setAudioPlayback(uuid, isPlaying, volume)
        }

        override fun onCameraDirectionChanged(direction: Orientation?) {
            // The requested direction is ignored: stopRecording always switches to the opposite of
            // the current camera orientation, and it runs in a coroutine because it is a suspend
            // function.
            coroutineScope.launch {
                stopRecording()
            }
        }

        override fun onTakeSnapshot(subjectId: String) {
            Timber.d("Take snapshot requested of subject $subjectId")
            slaveMonitoringCallback.onSnapshotRequested()
        }

        override fun onSaveModeChanged(
            isPowerSaveModeEnabled: Boolean,
            isLowDataModeEnabled: Boolean,
            isLowResolutionEnabled: Boolean
        ) {
            Timber.d("onSaveModeChanged")
            slaveMonitoringCallback.onPowerSaveSettingsChanged(
                isPowerSaveModeEnabled,
                isLowDataModeEnabled,
                isLowResolutionEnabled
            )
        }

        override fun onIpCameraServerSettingsChanged(on: Boolean) {
            Timber.d("onIpCameraServerSettingsChanged")
            slaveMonitoringCallback.onIpCameraSettingsChanged(on)
        }

        override fun onMotionDetectionChanged(
            enable: Boolean,
            savingEnabled: Boolean,
            sirenEnabled: Boolean,
            intensity: MotionDetectionIntensity?
        ) {
            Timber.d("Motion detection enabled: $enable for subject $subjectId")

            slaveMonitoringCallback.onMotionDetectionChanged(
                enable = enable,
                saving = savingEnabled,
                siren = sirenEnabled,
                intensity = intensity
            )

            // The UI receives the raw intensity, which may be null, while local detection falls
            // back to MEDIUM.
            val detectionIntensity = intensity ?: MotionDetectionIntensity.MEDIUM
            updateMotionDetection(enable, detectionIntensity)
        }
    }

    private var deviceCallback: DeviceDiscoveryCallback? = object : DeviceDiscoveryCallback {
        override fun onDevicesChanged(devices: List<DiscoveryDevice>) {}

        // When monitoring cannot be restarted on this unit, discovery answers with an IS_SLAVE
        // rejection.
        override fun onMonitoringRestartFailed(subjectId: String) {
            Timber.d("Unable to start monitoring again on slave unit")
            deviceDiscoveryRepository.sendRejection(DeviceDiscoveryMessageData.RejectionReason.IS_SLAVE)
        }

        override fun onDeviceReset() {
            // Clears this unit's role and subjects before discovery is destroyed, so the locally
            // held device no longer claims to monitor anything.
            with(localDiscoveryDevice) {
                role = DeviceRole.UNDEFINED
                subjectIds.clear()
            }
            deviceDiscoveryRepository.destroy()
            slaveMonitoringCallback.onStartRequested()
        }
    }

    private var webrtcCallback: WebrtcMonitoringCallback? = object : WebrtcMonitoringCallback {
        override fun onConnectionStateChanged(
            state: PeerConnection.PeerConnectionState,
            subjectId: String?,
            fromDeviceId: String
        ) {
            Timber.d("Peer connection changed: $state")
            // Collapses the WebRTC states into three: NEW and CONNECTING count as connecting, and
            // DISCONNECTED, FAILED and CLOSED all count as disconnected.
            connectionState = when (state) {
                PeerConnection.PeerConnectionState.CONNECTING,
                PeerConnection.PeerConnectionState.NEW -> ConnectionState.CONNECTING
                PeerConnection.PeerConnectionState.CONNECTED -> ConnectionState.CONNECTED
                PeerConnection.PeerConnectionState.DISCONNECTED,
                PeerConnection.PeerConnectionState.FAILED,
                PeerConnection.PeerConnectionState.CLOSED -> ConnectionState.DISCONNECTED
            }
            slaveMonitoringCallback.onConnectionStateChanged(connectionState)
        }

        override fun onBye(fromDeviceId: String) {
            // Nothing to do
        }

        override fun onMediaTracks(mediaTracks: MediaTracks, fromDeviceId: String) {
            // Every new peer's tracks start with listeningAudio on, so audio is active without
            // waiting for a control message.
            mediaTracks.listeningAudio = true
        }

        override fun onSendMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
            // Outgoing signalling goes back over the MQTT channel, mirroring onRtcMessage above.
            mqttMonitoringSlave.sendRtcMessage(toDeviceId, subtype, data)
        }

        override fun onAllConnectionsClosed() {
            // Nothing to do
        }

        override fun onMessage(message: ByteArray, fromDeviceId: String) {
            // Raw bytes from a peer are taken to be playback requests and are decoded by the
            // playback messenger, which then calls back into the object below.
            slavePlaybackMessenger.onMessageReceived(message, fromDeviceId)
        }
    }

    private val slavePlaybackMessengerCallback = object : SlavePlaybackMessengerCallback {

        // Each callback forwards the request id and the asking device so the playback repository
        // can address its reply.
        override fun onPlay(requestId: String, segmentUuid: String, percentage: Double, deviceId: String) {
            slavePlaybackRepository.sendPlayProgress(
                segmentUuid, percentage, subjectId, requestId, deviceId
            )
        }

        override fun onDelete(requestId: String, segmentUuid: String, deviceId: String) {
            slavePlaybackRepository.deleteSegment(segmentUuid, requestId, deviceId)
        }

        override fun onDownload(requestId: String, segmentUuid: String, deviceId: String) {
            slavePlaybackRepository.sendDownload(segmentUuid, requestId, deviceId)
        }

        override fun onPreviewRequest(requestId: String, segmentUuid: String, deviceId: String) {
            // Runs in a new coroutine on the shared scope, so the messenger callback returns
            // without waiting for the segment preview to be sent.
            coroutineScope.launch {
                slavePlaybackRepository.sendSegmentPreview(segmentUuid, requestId, deviceId)
            }
        }

        override fun onAvailableSegmentsRequest(requestId: String, deviceId: String) {
            coroutineScope.launch {
                slavePlaybackRepository.sendAvailableSegments(requestId, deviceId)
            }
        }

        override fun onCancelDownload() {
            slavePlaybackRepository.cancelAllPlayback()
        }
    }

    /**
     * The order matters: the camera preview starts first, and the WebRTC callback is set before
     * MQTT monitoring begins, so relayed RTC messages reach a repository that can already answer.
     * The role is set to SLAVE once the discovery callback is registered. Then the UI gets the
     * current camera state, and the playback repository gets the messenger, which forces its lazy
     * creation.
     */
    init {
        setLightEnabled(true)
        webrtcMonitoringRepository.callback = webrtcCallback
        mqttMonitoringSlaveCallback?.let { mqttMonitoringSlave.startMonitoring(subjectId, extendedDeviceInfo.deviceId, it) }
        deviceCallback?.let { deviceDiscoveryRepository.addCallback(it, ) }
        deviceDiscoveryRepository.setDeviceRole(DeviceRole.SLAVE, subjectId)
        slaveMonitoringCallback.onCameraOrientationChanged(webRtcApi.getCameraOrientation())
        slaveMonitoringCallback.onCameraSwitched(webRtcApi.currentCameraId)
        slavePlaybackRepository.setMessenger(slavePlaybackMessenger)
    }

    override fun getVideoTrack(): VideoTrack {
        return webRtcApi.getLocalVideoTrack()
    }

    /**
     * The address is resolved in a coroutine; on failure it is only logged and no broker
     * connection is attempted.
     */
    override fun connectToLocalMqttBroker() {
        Timber.tag("ptp").d("SlaveMonitoringRepository - connectToLocalMqttBroker()")
        coroutineScope.launch {
            networkApi.resolveServerAddress().onSuccess { ip ->
                Timber.tag("ptp").d("Connect to local host: $ip")
                mqttClone.connectToBroker(hostName = ip, subjectId = subjectId)
            }.onFailure {
                Timber.tag("SlaveMonitoringRepository\$connectToLocalMqttBroker(ptp)")
                    .e("Cannot get local host: $it")
            }
        }
    }

    override fun disconnectFromAllLocalMqttBrokers() {
        Timber.tag("ptp").d("SlaveMonitoringRepository - disconnectFromAllLocalMqttBrokers()")
        mqttClone.disconnectAll()
    }

    /**
     * The optional push goes out first, while the network side is still up. Local media, MQTT
     * clones, discovery and motion detection are shut down next, then the slave MQTT session and
     * the WebRTC repository. Last, the callbacks are nulled, so callbacks arriving late find no
     * handler, and init-style registration cannot happen again.
     */
    override suspend fun stop(sendDisconnectPush: Boolean) {
        Logging.log("SlaveMonitoringRepositoryImpl\$stop", "stop")
        if (sendDisconnectPush) {
            networkApi.sendStatusNotification(StatusType.MONITORING_ENDED_BY_CHILD_DEVICE, subjectId, sendPush = true)
        }
        webRtcApi.setPreviewEnabled(localDiscoveryDevice.deviceId, false)
        webRtcApi.dispose()
        mqttClone.disconnectAll()
        deviceDiscoveryRepository.destroy()
        stopMotionDetection()
        deviceCallback?.let { deviceDiscoveryRepository.removeCallback(it) }

        // Slave specific
        mqttMonitoringSlave.stopMonitoring()
        webrtcMonitoringRepository.clear()
        webrtcMonitoringRepository.release()

        // Callbacks release
        deviceCallback = null
        mqttMonitoringSlaveCallback = null
        webrtcCallback = null

        Logging.log("SlaveMonitoringRepositoryImpl\$stop", "end of stop")
    }

    override fun setLightEnabled(on: Boolean) {
        // Builds the preview id from the subject, for example subject "abc" gives "abc-preview".
        val deviceIdWithPreview = "$subjectId-$PREVIEW_SUFFIX"
        if (on) {
            webRtcApi.startPreview(deviceIdWithPreview)
        } else {
            webRtcApi.setPreviewEnabled(deviceIdWithPreview, false)
        }
    }

    override suspend fun updateConnectivityState(connectivityState: ConnectivityState) {
        // Repeated states are dropped, so MQTT and the UI only see real changes.
        if (connectivityState != this.connectivityState) {
            Timber.d("Update connectivity $connectivityState of subject $subjectId.")
            this.connectivityState = connectivityState
            mqttMonitoringSlave.updateConnectivityState(connectivityState)
            slaveMonitoringCallback.onConnectivityStateChanged(connectivityState)
        }
    }

    override fun updateSaveMode(
        isPowerSaveModeEnabled: Boolean,
        isLowDataModeEnabled: Boolean,
        isLowResolutionEnabled: Boolean
    ) {
        Timber.d("Update save mode of subject $subjectId")
        mqttMonitoringSlave.updateSaveMode(isPowerSaveModeEnabled, isLowDataModeEnabled, isLowResolutionEnabled)
    }

    /**
     * Converts the display-scale threshold to device units before publishing, the inverse of
     * onAudioThresholdChanged.
     */
    override suspend fun updateAudioThreshold(threshold: Int) {
        val deviceThreshold = VolumeTransformer.toDeviceThreshold(threshold)
        Timber.d("Update audio threshold $deviceThreshold subject of $subjectId")
        mqttMonitoringSlave.updateAudioThreshold(deviceThreshold)
    }

    override suspend fun sendNotificationSettings(notificationSettings: StatusMessageData.Notifications) {
        Timber.d("Update notification settings $notificationSettings of subject $subjectId.")
        mqttMonitoringSlave.updateNotificationsSettings(notificationSettings)
    }

    override suspend fun updateBatteryStatus(
        status: StatusMessageData.Battery,
        sendChargerRequiredPush: Boolean,
        sendLowBatteryLevelPush: Boolean
    ) {
        Timber.d("Update battery status $status subject of $subjectId")
        mqttMonitoringSlave.updateBatteryStatus(status)
        // The charger-required push wins over the low-battery push; with both flags true, only
        // CHARGER_REQUIRED is sent.
        if (sendChargerRequiredPush) {
            Timber.tag("fcm").d("Send charger required push")
            networkApi.sendStatusNotification(StatusType.CHARGER_REQUIRED, subjectId, true)
        } else if (sendLowBatteryLevelPush) {
            Timber.tag("fcm").d("Send low battery push")
            networkApi.sendStatusNotification(StatusType.LOW_BATTERY_LEVEL, subjectId, true)
        }
    }

    override suspend fun sendStorageStatus(
        isPlaybackActive: Boolean,
        hoursSaved: Int,
        isPlaybackLandscapeWarningActive: Boolean,
        totalDiskSpaceInBytes: Long,
        freeDiskSpaceInBytes: Long,
        usedDiskSpaceInBytes: Long
    ) {
        // Discovery is updated as well as MQTT, so both carry the same playback flag.
        deviceDiscoveryRepository.setPlaybackActive(isPlaybackActive)
        mqttMonitoringSlave.updatePlaybackData(
            isPlaybackActive,
            hoursSaved,
            isPlaybackLandscapeWarningActive,
            totalDiskSpaceInBytes,
            freeDiskSpaceInBytes,
            usedDiskSpaceInBytes
        )
    }

    override suspend fun updateSubjectActiveState(
        activeState: ActiveState,
        sendNoiseLevelExceededPush: Boolean,
        sendNoiseLevelDecreased: Boolean
    ) {
        Timber.d("Update subject state $activeState subject of $subjectId")
        mqttMonitoringSlave.updateActiveState(activeState)
        // At most one notification is sent, and only the exceeded one asks for a push; the
        // decreased one is sent with sendPush false.
        if (sendNoiseLevelExceededPush) {
            Timber.tag("fcm").d("Send noise level exceeded push")
            networkApi.sendStatusNotification(StatusType.NOISE_LEVEL_EXCEEDED, subjectId, true)
        } else if (sendNoiseLevelDecreased) {
            Timber.tag("fcm").d("Send noise level decreesed push")
            networkApi.sendStatusNotification(StatusType.NOISE_LEVEL_DECREASED, subjectId, false)
        }
    }

    override suspend fun sendAudioLevel(audioLevel: Int) {
        Timber.d("Update audio level $audioLevel subject of $subjectId")
        // The display value is only logged; the raw level is what is published.
        val displayVolume = VolumeTransformer.toDisplayVolume(audioLevel)
        Timber.d("Transformed audio level: $displayVolume subject of $subjectId")
        mqttMonitoringSlave.updateAudioLevel(audioLevel)
    }

    override suspend fun start() {
        Logging.log("SlaveMonitoringRepositoryImpl\$start", "start")
        networkApi.sendStatusNotification(StatusType.MONITORING_STARTED, subjectId, sendPush = false)
    }

    /**
     * Toggles the camera between its two orientations, for example BACK becomes the opposite one.
     * The new camera id is published and shown only if the switch reports success with a non-null
     * id.
     */
    override suspend fun stopRecording() {
        Timber.d("Switch camera of subject $subjectId")
        val orientation = webRtcApi.getCameraOrientation().toggled()

        webRtcApi.switchCamera(orientation) { success, currentCameraId ->
            if (success && currentCameraId != null) {
                mqttMonitoringSlave.updateCurrentCameraId(currentCameraId)
                slaveMonitoringCallback.onCameraSwitched(currentCameraId)
            }
        }
    }

    override suspend fun setStreamingUrl(
        on: Boolean,
        url: String?
    ) {
        Timber.d("Ip camera - update to $on, url $url on subject $subjectId.")
        mqttMonitoringSlave.updateCameraServer(on, url)
    }

    override fun setTorchBrightness(brightness: Byte) {
        Timber.d("Update torch ${brightness.toInt()} of subject $subjectId.")
        // Any positive brightness means on; zero or a negative Byte means off.
        val enabled = brightness > 0

        // Only the back camera's torch is driven; the result is reported only when the switch
        // confirms the torch is on.
        if (webRtcApi.getCameraOrientation() == Orientation.BACK) {
            webRtcApi.setTorch(enabled) { torchOn ->
                if (torchOn) {
                    mqttMonitoringSlave.updateTorchBrightness(brightness)
                    slaveMonitoringCallback.onTorchBrightnessChanged(brightness, true)
                }
            }
        } else {
            // For other orientations the torch is forced off, and the UI is told it is
            // unavailable, though the requested brightness is still published.
            webRtcApi.setTorch(false, null)
            slaveMonitoringCallback.onTorchBrightnessChanged(brightness, false)
            mqttMonitoringSlave.updateTorchBrightness(brightness)
        }
    }

    override suspend fun setDeviceActive(on: Boolean, deviceId: String?) {
        mqttMonitoringSlave.updateVideoPlayback(on, deviceId)
    }

    /**
     * Local detection changes before the new settings are published, so the motion state reported
     * by the flow can go out ahead of the settings message.
     */
    override suspend fun setMotionDetection(
        enable: Boolean,
        savingEnable: Boolean,
        sirenEnable: Boolean,
        intensity: MotionDetectionIntensity
    ) {
        Timber.d("Motion detection - update to $enable on subject $subjectId.")

        updateMotionDetection(enable, intensity)

        mqttMonitoringSlave.updateMotionDetectionSettings(
            enable = enable,
            saving = savingEnable,
            siren = sirenEnable,
            intensity = intensity
        )
    }

    /**
     * Publishes a disabled default configuration and OFF state; it does not start or stop the
     * local detection job.
     */
    override suspend fun initMotionDetection() {
        Timber.d("Motion detection - init on subject $subjectId.")
        mqttMonitoringSlave.run {
            updateMotionDetectionSettings(
                enable = false,
                saving = false,
                siren = false,
                intensity = MotionDetectionIntensity.MEDIUM
            )
            updateMotionState(MotionState.OFF)
        }
    }

    override fun setAudioPlayback(trackUuid: String?, isPlaying: Boolean, volume: Float) {
        Timber.d("Update track with uuid:$trackUuid")
        mqttMonitoringSlave.updateLullaby(trackUuid, isPlaying.toLullabyPlayerState(), volume)
    }

    /**
     * Describes this unit as a SLAVE for the single subject, on ANDROIDTV or ANDROID depending on
     * the context, with granted permissions packed into a bitmask; both version fields fall back
     * to empty when the Koin property is absent.
     */
    private fun createLocalDiscoveryDevice(): DiscoveryDevice {
        return DiscoveryDevice(
            extendedDeviceInfo.deviceId,
            GlobalContext.get().getProperty<String>("ios_core_version") ?: "",
            if (applicationContext.isTelevision()) Platform.ANDROIDTV else Platform.ANDROID,
            DeviceRole.SLAVE,
            mutableSetOf(subjectId),
            deviceName = extendedDeviceInfo.deviceInfo.name,
            lastSeenTime = System.currentTimeMillis(),
            lastSentTime = null,
            appState = AppState.FOREGROUND,
            false,
            applicationContext.grantedPermissions().toBitMask(),
            clientVersion = GlobalContext.get().getProperty<String>("ios_core_version") ?: ""
        )
    }

    private fun createMqttMonitoringSlave() = MqttMonitoringSlaveImpl(mqttClone)

    /**
     * The messenger gets the shared coroutine scope right after construction, before anything can
     * call it.
     */
    private fun createSlavePlaybackMessenger() = SlavePlaybackMessengerImpl(
        webrtcMonitoringRepository, slavePlaybackMessengerCallback, gson
    ).apply {
        setCoroutineScope(coroutineScope)
    }

    private fun createWebrtcMonitoringRepository() = WebrtcMonitoringRepositoryImpl(
        extendedDeviceInfo.deviceId, serversSettings, coroutineScope
    )

    /**
     * Each report goes to the UI and to MQTT; a MOTION_DETECTED push follows only for MOTION and
     * only if the parent enabled motion notifications.
     */
    private suspend fun reportMotionDetection(motion: MotionState) {
        Timber.tag("MotionDetection").d("Motion detection report: $motion")

        slaveMonitoringCallback.onMotionStateChanged(motion)

        mqttMonitoringSlave.updateMotionState(
            state = motion
        )

        if (notificationsSettings.motionDetected && motion == MotionState.MOTION) {
            Timber.d("Notify motion detection for subject $subjectId.")
            networkApi.sendStatusNotification(StatusType.MOTION_DETECTED, subjectId, true)
        }
    }

    /**
     * Idempotent: with no job nothing happens, otherwise the job is cancelled, cleared and WebRTC
     * detection stopped.
     */
    private fun stopMotionDetection() {
        if (motionJob != null) {
            Timber.d("Motion detection for subject $subjectId is stopping")
            motionJob?.cancel()
            motionJob = null
            webRtcApi.stopMotionDetection(localDiscoveryDevice.deviceId)
        }
    }

    /**
     * Enabling always refreshes motionThreshold but starts a collector only when none exists;
     * disabling cancels an existing job and stops detection in WebRTC.
     */
    private fun updateMotionDetection(enable: Boolean, intensity: MotionDetectionIntensity) {
        Timber.d("Motion detection for subject $subjectId enabled $enable")

        if (enable) {
            motionThreshold = intensity.threshold()
            if (motionJob == null) {
                Timber.d("Motion detection for subject $subjectId is starting")

                // Motion levels become booleans, for example with threshold 20 the levels 10, 35,
                // 40, 8 map to false, true, true, false, and distinctUntilChanged keeps false,
                // true, false. Debounce then holds a true for 1 s and a false for 5 s, emitting it
                // only if no new change arrives in that time, so short flickers are suppressed and
                // the return to ON is slower than reporting motion.
                motionJob = webRtcApi.observeMotionDetection(
                    localDiscoveryDevice.deviceId
                ).map { motionLevel ->
                    // Motion counts only above the threshold of the chosen intensity
                    motionLevel > motionThreshold
                }.distinctUntilChanged().debounce {
                    motionDebounceMillis(it)
                }.onStart {
                    Timber.tag("MotionDetection").d("Started: On")
                    reportMotionDetection(MotionState.ON)
                }.onEach { detected ->
                    if (detected) {
                        Timber.tag("MotionDetection").d("Motion")
                        reportMotionDetection(MotionState.MOTION)
                    } else {
                        Timber.tag("MotionDetection").d("On")
                        reportMotionDetection(MotionState.ON)
                    }
                }.catch {
                    // On an upstream error the job reference is cleared so detection can be
                    // started again, and OFF is reported even if the scope is being cancelled.
                    withContext(NonCancellable) {
                        motionJob = null
                        reportMotionDetection(MotionState.OFF)
                    }
                }.launchIn(coroutineScope)
            } else {
                Timber.d("Motion detection for subject $subjectId has already started")
            }
        } else if (motionJob != null) {
            Timber.d("Motion detection for subject $subjectId is stopping")
            motionJob?.cancel()
            motionJob = null
            webRtcApi.stopMotionDetection(localDiscoveryDevice.deviceId)
        } else {
            Timber.d("Motion detection for subject $subjectId has already stopped")
        }
    }

    /**
     * true (motion) gets ON_STATE_DEBOUNCE, 1 s; false gets OTHER_STATES_DEBOUNCE, 5 s.
     */
    private fun motionDebounceMillis(enabled: Boolean) = if (enabled) ON_STATE_DEBOUNCE else OTHER_STATES_DEBOUNCE

    companion object {
        private const val PREVIEW_SUFFIX = "preview"
        private const val ON_STATE_DEBOUNCE = 1_000L
        private const val OTHER_STATES_DEBOUNCE = 5_000L
    }
}
