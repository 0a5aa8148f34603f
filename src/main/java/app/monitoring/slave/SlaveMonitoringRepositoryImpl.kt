/*
 * Runs the monitored-device side of a monitoring session for one subject. It wires an MQTT broker,
 * a messenger clone, WebRTC, device discovery and a playback service together and forwards their
 * events to a SlaveMonitoringCallback. Control commands arrive through monitoringCallback and peer
 * events through messengerCallback. Playback requests arrive through playbackCallback, which
 * answers via the playback messenger. Outgoing state goes out through the slave messenger, and
 * some changes also go out as status notifications through MonitoringApi. The init block starts
 * the preview session and registers all listeners, while stop tears everything down and sets the
 * callback fields to null.
 */
package app.monitoring.slave

import app.connection.MqttBroker
import app.connection.MqttBrokerListener
import app.mapper2.toSettingsFromControl
import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import app.network.MonitoringApi
import app.permissions.getPermissions
import app.util2.isPlaying
import app.util2.toLullabyPlayerState
import android.content.Context
import com.google.gson.Gson
import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.monitoring.helpers.VolumeTransformer
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.device.models.toggled
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.WebRtc
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestType
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse
import monitoring.toBitmask
import playback.messenger.PlaybackCallback
import playback.messenger.SlavePlaybackMessengerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.PeerConnectionState
import timber.log.Timber

/**
 * Built once per session. subjectId tags the preview session id, status notification recipients
 * and the discovery device. coroutineScope runs every launched task, the motion flow, the MQTT
 * broker and the playback messenger.
 */
class SlaveMonitoringRepositoryImpl(
    private val context: Context,
    private val subjectId: String,
    private val serversSettings: ServersSettings,
    private val extendedDeviceInfo: ExtendedDeviceInfo,
    private val slaveMonitoringCallback: SlaveMonitoringCallback,
    private val coroutineScope: CoroutineScope
) : SlaveMonitoringRepository, KoinComponent {

    /**
     * Resolved from Koin on first access rather than at construction.
     */
    private val deviceDiscovery by inject<DeviceDiscoveryManager>()
    private val messengerClone by inject<MqttClone>()
    private val statusSender by inject<MonitoringApi>()
    private val webRtc by inject<WebRtc>()
    private val gson by inject<Gson>()
    private val playbackService by inject<PlaybackService>()
    /**
     * Each is created lazily on first use. mqttBroker is first touched by setListener in init.
     * playbackMessenger needs both mqttBroker and playbackCallback and is first touched by
     * playbackService.attach at the end of init, after every property initialiser above has run.
     */
    private val slaveMessenger by lazy { createSlaveMessenger() }
    private val mqttBroker by lazy { createMqttBroker() }
    private val playbackMessenger by lazy { createPlaybackMessenger() }
    /**
     * Created on first access, so its timestamp and permission bitmask are captured then, not at
     * construction.
     */
    private val discoveryDevice by lazy { createDiscoveryDevice() }

    /**
     * Last connectivity reported. Starting at STATE_UNKNOWN means any first real value other than
     * that is forwarded.
     */
    private var connectivityState = ConnectivityState.STATE_UNKNOWN
    /**
     * Mirrors the last peer connection state mapped in onPeerConnectionStateChanged.
     */
    private var connectionState = ConnectionState.CONNECTING
    /**
     * Replaced whole by setNotifications from a control message. reportMotionDetection reads its
     * motionDetected flag to decide whether a motion push is sent.
     */
    private var notificationsSettings = MonitorNotificationsSettings()

    /**
     * Handle of the running motion-detection flow, where null means detection is off.
     * updateMotionDetection checks it to avoid starting a second collector, and onCompletionAction
     * and stopMotionJob reset it to null.
     */
    private var motionJob: Job? = null

    /**
     * Receives control commands from the slave messenger. It is registered in init and set to null
     * in stop. Most commands are forwarded to slaveMonitoringCallback, with media tracks or local
     * state adjusted on the way.
     */
    private var monitoringCallback: DeviceControlListener? = object : DeviceControlListener {

        override fun assignSubject(subjectId: String, deviceId: String) {
            Timber.i("onCallToMonitor device=$deviceId, subject=$subjectId")
        }

        override fun setThreshold(threshold: Int) {
            Timber.i("Audio threshold status changed: $threshold")
            // Incoming values are converted with mapThresholdIn before reaching the UI. Outgoing
            // values in updateAudioThreshold use mapThresholdOut instead.
            val transformedThreshold = VolumeTransformer.mapThresholdIn(threshold)
            Timber.i("Transformed audio threshold: $transformedThreshold")
            slaveMonitoringCallback.onAudioThresholdChanged(transformedThreshold)
        }

        override fun reportPlayback(isPlaybackActive: Boolean, hoursSaved: Int) {
            Timber.i("onPlaybackChanged")
            // Keeps the discovery playback flag in step with the value reported to the UI.
            // updatePlaybackState sets the same pair for local changes.
            deviceDiscovery.setPlaybackActive(isPlaybackActive)
            slaveMonitoringCallback.onPlaybackChanged(isPlaybackActive, hoursSaved)
        }

        override fun setPowerModes(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean) {
            Timber.i("onSaveModeChanged")
            slaveMonitoringCallback.onSaveModeChanged(isPowerSaveModeEnabled, isLowDataModeEnabled, isLowResolutionEnabled)
        }

        override fun setRemoteOn(on: Boolean, senderDeviceId: String) {
            Timber.i("onVideoPlaybackControlChanged: $on")
            // Turning remote playback off resets the playback service first; turning it on leaves
            // the service alone.
            if (!on) {
                playbackService.reset()
            }
            // Tracks are looked up per sender. If that peer has none yet, the missing tracks are
            // only logged and the UI callback below still fires.
            val tracks = mqttBroker.getMediaTracks(senderDeviceId)
            if (tracks != null) {
                tracks.isSendingPlaybackVideo = on
            } else {
                Timber.i("Unable get video tracks for $senderDeviceId")
            }
            slaveMonitoringCallback.onVideoPlaybackChanged(on, senderDeviceId)
        }

        override fun setRemoteEnabled(on: Boolean, senderDeviceId: String) {
            Timber.i("Update control speak video on=$on for deviceId $senderDeviceId.")
            val tracks = mqttBroker.getMediaTracks(senderDeviceId)
            if (tracks != null) {
                tracks.isWatchingVideo = on
                // Here a missing track set skips the UI callback as well, and nothing is logged.
                slaveMonitoringCallback.onSpeakVideoChanged(on, getRemoteVideoTrack(), tracks.remoteVideo)
            }
        }

        override fun handleRtcMessage(fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
            // Signalling is passed straight to the broker for the peer identified by fromDeviceId.
            mqttBroker.onRtcMessageReceived(fromDeviceId, subtype, data)
        }

        override fun setRemoteActive(on: Boolean, senderDeviceId: String) {
            Timber.i("Update control video on=$on for deviceId $senderDeviceId.")
            slaveMonitoringCallback.onVideoChanged(on)
            val tracks = mqttBroker.getMediaTracks(senderDeviceId)
            if (tracks != null) {
                tracks.isSendingVideo = on
            } else {
                Timber.i("Unable get video tracks for $senderDeviceId")
            }
        }

        override fun setPowered(on: Boolean) {
            Timber.i("onIpCameraServerSettingsChanged")
            slaveMonitoringCallback.onIpCameraSettingsChanged(on)
        }

        override fun setOrientation(direction: Orientation?) {
            // The requested direction is not used: switchCamera toggles the current orientation.
            // It is a suspend function, hence the launch.
            coroutineScope.launch {
                switchCamera()
            }
        }

        override fun setLullabyPlayerState(uuid: String, state: ControlMessageData.LullabyPlayerState, volume: Float) {
            Timber.i("onPlayLullabyTrackChanged")
            slaveMonitoringCallback.onLullabyChanged(uuid, state.isPlaying(), volume)
            // After the UI is told, the applied state is echoed through updateTrack so the
            // messenger reports the lullaby state just set.
            updateTrack(uuid, state.isPlaying(), volume)
        }

        override fun setRemoteFlag(on: Boolean, senderDeviceId: String) {
            Timber.i("Update control audio on=$on for deviceId $senderDeviceId.")
            val tracks = mqttBroker.getMediaTracks(senderDeviceId)
            if (tracks != null) {
                tracks.isSendingAudio = on
            } else {
                Timber.i("Unable get audio tracks for $senderDeviceId")
            }
        }

        override fun setNotifications(notifications: ControlMessageData.Notifications) {
            // The stored settings are replaced before the callback, so reportMotionDetection sees
            // the new motionDetected flag from then on.
            val newNotificationsSettings = notifications.toSettingsFromControl()
            notificationsSettings = newNotificationsSettings
            slaveMonitoringCallback.onNotificationsChanged(notificationsSettings)
        }

        override fun setBrightness(brightness: Byte) {
            // Takes the same path as a local torch change; see setTorch for which brightness
            // values turn the light off.
            setTorch(brightness)
        }

        override fun selectSubject(subjectId: String) {
            Timber.i("Take snapshot requested of subject $subjectId")
            slaveMonitoringCallback.onSnapshotRequested()
        }

        override fun setSavingAndSirenModes(enable: Boolean, savingEnabled: Boolean, sirenEnabled: Boolean) {
            Timber.i("Motion detection enabled: $enable for subject $subjectId")
            // The UI receives all three flags, but only enable drives the local motion flow.
            slaveMonitoringCallback.onMotionDetectionChanged(enable, savingEnabled, sirenEnabled)
            updateMotionDetection(enable)
        }

    }

    /**
     * Discovery events for this device. Registered in init, then removed and set to null in stop.
     */
    private var deviceDiscoveryCallback: DeviceDiscoveryCallback? = object : DeviceDiscoveryCallback {

        override fun onSubjectAdded(subjectId: String) {
            // A slave unit takes no further subject, so any attempt is rejected with IS_SLAVE.
            Timber.i("Unable to start monitoring again on slave unit")
            deviceDiscovery.rejectDevice(DeviceDiscoveryMessageData.RejectionReason.IS_SLAVE)
        }

        override fun onReset() {
            // Clears the local discovery record to role UNDEFINED with no subject ids before
            // discovery is reset and the UI is notified.
            discoveryDevice.apply {
                role = DeviceRole.UNDEFINED
                subjectIds.clear()
            }
            deviceDiscovery.reset()
            slaveMonitoringCallback.onReset()
        }

        override fun onDevicesDiscovered(devices: List<DiscoveryDevice>) {

        }

    }

    /**
     * Broker events. Set as the broker listener in init and set to null in stop.
     */
    private var messengerCallback: MqttBrokerListener? = object : MqttBrokerListener {

        override fun onMessageReceived(message: ByteArray, fromDeviceId: String) {
            // Every raw broker payload goes to the playback messenger, which was built with
            // playbackCallback.
            playbackMessenger.onMessageReceived(message, fromDeviceId)
        }

        override fun onSendRtcMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
            // Signalling the broker needs to send leaves through the slave messenger to the named
            // device.
            slaveMessenger.sendRtcMessage(toDeviceId, subtype, data)
        }

        override fun onReady() {}

        override fun onPeerRemoved(fromDeviceId: String) {}

        override fun onMediaTracksReceived(mediaTracks: MediaTracks, fromDeviceId: String) {
            // Each newly received track set starts with audio listening enabled. The other track
            // flags are changed later by control commands.
            mediaTracks.isListeningAudio = true
        }

        override fun onPeerConnectionStateChanged(state: PeerConnection.PeerConnectionState, subjectId: String?, fromDeviceId: String) {
            Timber.i("Peer connection changed: $state")
            // The when covers all six WebRTC states. NEW and CONNECTING map to CONNECTING, while
            // DISCONNECTED, FAILED and CLOSED all become DISCONNECTED, so the UI cannot tell a
            // failure from a normal close.
            val newConnectionState = when (state) {
                PeerConnectionState.CONNECTED -> ConnectionState.CONNECTED
                PeerConnectionState.NEW, PeerConnectionState.CONNECTING -> ConnectionState.CONNECTING
                PeerConnectionState.DISCONNECTED, PeerConnectionState.FAILED, PeerConnectionState.CLOSED -> ConnectionState.DISCONNECTED
            }
            connectionState = newConnectionState
            slaveMonitoringCallback.onConnectionStateChanged(connectionState)
        }

    }

    /**
     * Handles playback requests from the playback messenger. List and preview requests are
     * answered here in coroutines. Download, play and delete go to playbackService, which is
     * attached to the same messenger in init.
     */
    private val playbackCallback = object : PlaybackCallback {

        override fun onAvailableSegments(requestId: String, deviceId: String) {
            coroutineScope.launch {
                // The reply carries the request id and the type value back to the requesting
                // device. The segment list is fetched inside the coroutine before sending.
                val response = PlaybackResponse(
                    requestId = requestId,
                    type = PlaybackRequestType.AVAILABLE_SEGMENTS.value,
                    data = playbackService.getAvailableSegments(subjectId),
                )
                playbackMessenger.sendResponse(response, deviceId)
            }
        }

        override fun onPreview(requestId: String, segmentUuid: String, deviceId: String) {
            coroutineScope.launch {
                // If no preview exists for the segment, the launch returns early and no response
                // is sent at all.
                val response = PlaybackResponse(
                    requestId = requestId,
                    type = PlaybackRequestType.PREVIEW.value,
                    data = playbackService.getPreview(segmentUuid) ?: return@launch,
                )
                playbackMessenger.sendResponse(response, deviceId)
            }
        }

        override fun onDownload(requestId: String, segmentUuid: String, deviceId: String) {
            playbackService.downloadSegment(segmentUuid, requestId, deviceId)
        }

        override fun onCancelDownload() {
            playbackService.cancelDownload()
        }

        override fun onPlay(requestId: String, segmentUuid: String, percentage: Double, deviceId: String) {
            playbackService.playSegment(segmentUuid, percentage, subjectId, requestId, deviceId)
        }

        override fun onDelete(requestId: String, segmentUuid: String, deviceId: String) {
            playbackService.deleteSegment(segmentUuid, requestId, deviceId)
        }

    }

    /**
     * Runs after every property initialiser, so the three callback fields are still non-null here
     * and the !! on messengerCallback cannot fail.
     */
    init {
        updatePreview(true)
        mqttBroker.setListener(messengerCallback!!)
        // The ?.run and ?.let guards only matter once stop has set the callbacks to null; at
        // construction they are always set.
        monitoringCallback?.run {
            slaveMessenger.startMonitoring(subjectId, extendedDeviceInfo.deviceId, this)
        }
        deviceDiscoveryCallback?.run {
            deviceDiscovery.addCallback(this)
        }
        // Announces this device in discovery as the slave for subjectId.
        deviceDiscovery.setDeviceRole(DeviceRole.SLAVE, subjectId)
        slaveMonitoringCallback.onOrientationChanged(webRtc.getOrientation())
        slaveMonitoringCallback.onSessionIdChanged(webRtc.getSessionId())
        // Touching playbackMessenger here creates it over the already created mqttBroker and hands
        // it to the playback service.
        playbackService.attach(playbackMessenger)
    }

    /**
     * Used by stop. Cancelling the job lets its onCompletion report OFF, and the motion WebRTC
     * session for this device id is disconnected.
     */
    private fun stopMotionJob() {
        Timber.i("Motion detection for subject $subjectId is stopping")
        motionJob?.cancel()
        motionJob = null
        webRtc.disconnect(discoveryDevice.deviceId)
    }

    @OptIn(FlowPreview::class)
    private fun updateMotionDetection(enable: Boolean) {
        Timber.i("Motion detection for subject $subjectId enabled $enable")
        if (enable) {
            if (motionJob == null) {
                Timber.i("Motion detection for subject $subjectId is starting")
                // Observes the level stream for this device's own id; each value is reduced to a
                // motion boolean below.
                val actualLevelFlow = webRtc.observeProgress(discoveryDevice.deviceId)
                // Levels of 20.0 or more become true, and repeats are dropped. debounce then holds
                // each change until it has stood for 1 s if it is motion or 5 s if it is calm. For
                // example, levels 5, 25, 30 give false then true, and the true is forwarded 1000
                // ms later if no false arrives first. A later drop below 20 is reported only after
                // 5000 ms without change.
                motionJob = actualLevelFlow
                    .map { actualLevel ->
                        val threshold = (actualLevel as Number).toDouble()
                        Timber.tag("MotionThreshold").i("Actual threshold: $threshold")
                        // A level of 20 or more counts as motion
                        threshold >= 20.0
                    }
                    .distinctUntilChanged()
                    .debounce { isMotionDetected -> if (isMotionDetected) 1000L else 5000L }
                    .onStart(onStartAction())
                    .onEach(onEachAction())
                    .onCompletion(onCompletionAction())
                    .launchIn(coroutineScope)
            } else {
                Timber.i("Motion detection for subject $subjectId has already started")
            }
        } else {
            // motionJob is not cleared here; onCompletionAction sets it to null once the cancelled
            // flow finishes.
            val job = motionJob
            if (job != null) {
                Timber.i("Motion detection for subject $subjectId is stopping")
                job.cancel()
                webRtc.disconnect(discoveryDevice.deviceId)
            } else {
                Timber.i("Motion detection for subject $subjectId has already stopped")
            }
        }
    }

    /**
     * Runs before the first level arrives, so listeners see ON as soon as detection starts. It
     * emits nothing into the flow.
     */
    private fun onStartAction(): suspend FlowCollector<Boolean>.() -> Unit = {
        Timber.tag("MotionDetection").i("Started: On")
        reportMotionDetection(MotionState.ON)
    }

    /**
     * Each debounced value becomes a report: true as MOTION, false as ON.
     */
    private fun onEachAction(): suspend (Boolean) -> Unit = { isMotionDetected ->
        Timber.tag("MotionDetection").i(isMotionDetected.takeIf { it }?.let { "Motion" } ?: "On")
        reportMotionDetection(isMotionDetected.takeIf { it }?.let { MotionState.MOTION } ?: MotionState.ON)
    }

    /**
     * Runs on normal end, error or cancellation alike. The throwable is ignored, and every path
     * ends in an OFF report.
     */
    private fun onCompletionAction(): suspend FlowCollector<Boolean>.(Throwable?) -> Unit = {
        // The final report must go out even though the job is being cancelled
        withContext(NonCancellable) {
            Timber.tag("MotionDetection").i("Ended: Off")
            // Clearing the handle lets updateMotionDetection start a fresh flow later.
            motionJob = null
            reportMotionDetection(MotionState.OFF)
        }
    }

    /**
     * Every state goes to the UI and the messenger. A push is sent only for MOTION, and only while
     * motionDetected is set. For example, ON never pushes, and MOTION with motionDetected false
     * updates the UI and messenger but sends nothing.
     */
    private suspend fun reportMotionDetection(motion: MotionState) {
        Timber.tag("MotionDetection").i("Motion detection report: $motion")
        slaveMonitoringCallback.onMotionStateChanged(motion)
        slaveMessenger.updateMotion(motion)
        if (!notificationsSettings.motionDetected || motion != MotionState.MOTION) {
            return
        }
        Timber.i("Notify motion detection for subject $subjectId.")
        statusSender.sendStatusNotification(
            statusType = StatusType.MOTION_DETECTED,
            recipient = subjectId,
            sendNotification = true
        )
    }

    override fun getRemoteVideoTrack() = webRtc.getVideoTrack()

    override suspend fun updateIpCamera(on: Boolean, url: String) {
        Timber.i("Ip camera - update to $on, url $url on subject $subjectId.")
        slaveMessenger.updateCameraServer(on, url)
    }

    override suspend fun updateSpeakVideo(on: Boolean, deviceId: String) {
        slaveMessenger.updateVideoPlayback(on, deviceId)
    }

    /**
     * Announces the start of monitoring with sendNotification false.
     */
    override suspend fun start() {
        statusSender.sendStatusNotification(StatusType.MONITORING_STARTED, subjectId, sendNotification = false)
    }

    /**
     * Only disconnects the messenger clone. The broker, WebRTC and discovery stay up, unlike in
     * stop.
     */
    override fun disconnectFromBrokers() {
        Timber.tag("ptp").i("SlaveMonitoringRepository - disconnectFromAllLocalMqttBrokers()")
        messengerClone.disconnectAll()
    }

    override suspend fun switchCamera() {
        Timber.i("Switch camera of subject $subjectId")
        // The new orientation is the toggle of the current one. The session id is propagated only
        // if the switch succeeds and returns a non-null id; otherwise messenger and UI are left
        // unchanged.
        val orientation = webRtc.getOrientation().toggled()
        webRtc.setOrientation(orientation) { success: Boolean, sessionId: String? ->
            if (success && sessionId != null) {
                slaveMessenger.updateCurrentCameraId(sessionId)
                slaveMonitoringCallback.onSessionIdChanged(sessionId)
            }
        }
    }

    override suspend fun updateConnectivityState(connectivityState: ConnectivityState) {
        // Repeats of the stored value are dropped, so the messenger and UI see only changes.
        if (connectivityState != this.connectivityState) {
            Timber.i("Update connectivity $connectivityState of subject $subjectId.")
            this.connectivityState = connectivityState
            slaveMessenger.updateConnectivity(connectivityState)
            slaveMonitoringCallback.onConnectivityChanged(connectivityState)
        }
    }

    override fun updateSaveMode(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean) {
        Timber.i("Update save mode of subject $subjectId")
        slaveMessenger.updateSaveMode(isPowerSaveModeEnabled, isLowDataModeEnabled, isLowResolutionEnabled)
    }

    override fun connectToLocalMqttBroker() {
        Timber.tag("ptp").i("SlaveMonitoringRepository - connectToLocalMqttBroker()")
        // The address is resolved in a coroutine. On success the broker is added to the clone
        // under subjectId. On failure it is only logged, and the caller gets no result either way.
        coroutineScope.launch {
            val result = statusSender.resolveServerAddress()
            result.onSuccess { localHost ->
                Timber.tag("ptp").i("Connect to local host: $localHost")
                messengerClone.addLocalBroker(localHost, subjectId)
            }
            result.onFailure { exception ->
                Timber.tag("SlaveMonitoringRepository\$connectToLocalMqttBroker(ptp)").e("Cannot get local host: $exception")
            }
        }
    }

    override suspend fun updateAudioThreshold(threshold: Int) {
        // Converted with mapThresholdOut before sending, the opposite direction to setThreshold.
        val transformedAudioThreshold = VolumeTransformer.mapThresholdOut(threshold)
        Timber.i("Update audio threshold $transformedAudioThreshold subject of $subjectId")
        slaveMessenger.updateAudioThreshold(transformedAudioThreshold)
    }

    override suspend fun updateNotificationSettings(notificationSettings: StatusMessageData.Notifications) {
        Timber.i("Update notification settings $notificationSettings of subject $subjectId.")
        slaveMessenger.updateNotifications(notificationSettings)
    }

    override suspend fun updateBatteryStatus(
        status: StatusMessageData.Battery,
        sendChargerRequiredPush: Boolean,
        sendLowBatteryLevelPush: Boolean
    ) {
        Timber.i("Update battery status $status subject of $subjectId")
        slaveMessenger.updateBattery(status)
        // The battery status is always sent first. At most one push follows: charger-required wins
        // over low-battery when both flags are set.
        if (sendChargerRequiredPush) {
            Timber.tag("fcm").i("Send charger required push")
            statusSender.sendStatusNotification(
                statusType = StatusType.CHARGER_REQUIRED,
                recipient = subjectId,
                sendNotification = true
            )
        } else if (sendLowBatteryLevelPush) {
            Timber.tag("fcm").i("Send low battery push")
            statusSender.sendStatusNotification(
                statusType = StatusType.LOW_BATTERY_LEVEL,
                recipient = subjectId,
                sendNotification = true
            )
        }
    }

    override suspend fun updateAudioLevel(audioLevel: Int) {
        Timber.i("Update audio level $audioLevel subject of $subjectId")
        val transformedAudioLevel = VolumeTransformer.mapLevelOut(audioLevel)
        Timber.i("Transformed audio level: $transformedAudioLevel subject of $subjectId")
        slaveMessenger.updateAudioLevel(audioLevel)
    }

    override fun updatePreview(on: Boolean) {
        // The preview has its own session id, for example subject abc gives abc-preview, separate
        // from the motion session keyed by the device id.
        val previewId = "$subjectId-preview"
        if (on) {
            webRtc.connect(previewId)
        } else {
            webRtc.stopSession(previewId, false)
        }
    }

    override fun updateTrack(trackUuid: String, isPlaying: Boolean, volume: Float) {
        Timber.i("Update track with uuid:$trackUuid")
        // The boolean is converted to the messenger's lullaby player state; setLullabyPlayerState
        // goes the other way via isPlaying.
        slaveMessenger.updateLullaby(trackUuid, isPlaying.toLullabyPlayerState(), volume)
    }

    override suspend fun updatePlaybackState(
        isPlaybackActive: Boolean, hoursSaved: Int, isPlaybackLandscapeWarningActive: Boolean,
        totalDiskSpaceInBytes: Long, freeDiskSpaceInBytes: Long, usedDiskSpaceInBytes: Long
    ) {
        // Local playback changes update discovery and the messenger, just as reportPlayback does
        // for remote ones.
        deviceDiscovery.setPlaybackActive(isPlaybackActive)
        slaveMessenger.updatePlayback(
            isPlaybackActive, hoursSaved, isPlaybackLandscapeWarningActive,
            totalDiskSpaceInBytes, freeDiskSpaceInBytes, usedDiskSpaceInBytes
        )
    }

    override suspend fun updateSubjectActiveState(
        activeState: ActiveState,
        sendNoiseLevelExceededPush: Boolean,
        sendNoiseLevelDecreased: Boolean
    ) {
        Timber.i("Update subject state $activeState subject of $subjectId")
        slaveMessenger.updateActiveState(activeState)
        // Same rule as for battery: noise-exceeded wins, and the decreased status goes out with
        // sendNotification false.
        if (sendNoiseLevelExceededPush) {
            Timber.tag("fcm").i("Send noise level exceeded push")
            statusSender.sendStatusNotification(
                statusType = StatusType.NOISE_LEVEL_EXCEEDED,
                recipient = subjectId,
                sendNotification = true
            )
        } else if (sendNoiseLevelDecreased) {
            Timber.tag("fcm").i("Send noise level decreesed push")
            statusSender.sendStatusNotification(
                statusType = StatusType.NOISE_LEVEL_DECREASED,
                recipient = subjectId,
                sendNotification = false
            )
        }
    }

    /**
     * Teardown runs in this order: the optional disconnect push, the WebRTC session for the device
     * id, the messenger clone, discovery, the motion flow, the discovery callback and messenger
     * monitoring. The broker is released and cleared last, and the callback fields are then set to
     * null.
     */
    override suspend fun stop(sendDisconnectPush: Boolean) {
        if (sendDisconnectPush) {
            statusSender.sendStatusNotification(
                StatusType.MONITORING_ENDED_BY_CHILD_DEVICE,
                subjectId,
                sendNotification = true
            )
        }
        webRtc.stopSession(discoveryDevice.deviceId, false)
        messengerClone.disconnectAll()
        deviceDiscovery.reset()
        stopMotionJob()
        deviceDiscoveryCallback?.let { deviceDiscovery.removeCallback(it) }
        slaveMessenger.stopMonitoring()
        mqttBroker.run {
            release()
            clear()
        }
        deviceDiscoveryCallback = null
        monitoringCallback = null
        messengerCallback = null
    }

    override suspend fun initMotionDetection() {
        Timber.i("Motion detection - init on subject $subjectId.")
        // Resets the messenger to all three motion flags off and state OFF without touching the
        // local flow.
        slaveMessenger.updateMotionDetectionSettings(false, false, false)
        slaveMessenger.updateMotion(MotionState.OFF)
    }

    override suspend fun setMotionDetection(enable: Boolean, savingEnable: Boolean, sirenEnable: Boolean) {
        Timber.i("Motion detection - update to $enable on subject $subjectId.")
        // The local flow is updated before the settings are published to the messenger.
        updateMotionDetection(enable)
        slaveMessenger.updateMotionDetectionSettings(enable, savingEnable, sirenEnable)
    }

    override fun setTorch(brightness: Byte) {
        Timber.i("Update torch $brightness of subject $subjectId.")
        // Byte is signed, so only 1 to 127 turn the light on; 0 and negative values mean off.
        val isEnabled = brightness > 0
        // The flashlight is used only with the BACK orientation. There, state is reported only
        // after the async result is true, so a failed request leaves UI and messenger unchanged.
        // With any other orientation the light is forced off and the UI gets false, while the
        // requested brightness is still sent to the messenger.
        if (webRtc.getOrientation() == Orientation.BACK) {
            webRtc.setFlashlight(isEnabled) { result: Boolean? ->
                if (result == true) {
                    slaveMessenger.updateTorchBrightness(brightness)
                    slaveMonitoringCallback.onTorchChanged(brightness, true)
                }
            }
        } else {
            webRtc.setFlashlight(false, null)
            slaveMonitoringCallback.onTorchChanged(brightness, false)
            slaveMessenger.updateTorchBrightness(brightness)
        }
    }

    private fun createSlaveMessenger(): MqttMonitoringSlave =
        MqttMonitoringSlave(messengerClone)

    /**
     * The playback messenger sends and receives over mqttBroker and runs its work in this
     * repository's scope.
     */
    private fun createPlaybackMessenger(): SlavePlaybackMessengerImpl =
        SlavePlaybackMessengerImpl(mqttBroker, playbackCallback, gson).also {
            it.setCoroutineScope(coroutineScope)
        }

    private fun createMqttBroker() =
        MqttBroker(extendedDeviceInfo.deviceId, serversSettings, coroutineScope)

    /**
     * Uses the same deviceId as the broker. Role SLAVE and the single subjectId match what init
     * announces to discovery, and permissions are captured as a bitmask at creation.
     */
    private fun createDiscoveryDevice(): DiscoveryDevice =
        DiscoveryDevice(
            extendedDeviceInfo.deviceId,
            GlobalContext.get().getProperty<String>("ios_core_version") ?: "",
            Platform.ANDROID,
            DeviceRole.SLAVE,
            mutableSetOf(subjectId),
            extendedDeviceInfo.deviceInfo.name,
            System.currentTimeMillis(),
            null,
            AppState.FOREGROUND,
            false,
            getPermissions(context).toBitmask(),
            GlobalContext.get().getProperty<String>("ios_core_version") ?: ""
        )

}
