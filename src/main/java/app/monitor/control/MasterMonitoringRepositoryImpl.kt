/*
 * Acts as the parent-side monitoring repository. It starts MQTT status monitoring for each subject
 * id and turns incoming status, connection and RTC events into calls on MonitoringCallbacks. It
 * sends control commands for a subject through masterMessenger and playback requests for a slave
 * through per-device PlaybackMessenger handlers. Device discovery results drive both the slave
 * connections made through MqttBroker and the local broker connections made through the MQTT
 * client. Subject ids, local broker hosts and the connection and media flags are shared across
 * these paths, and a fair lock guards the slave, broker and subject-set updates. The init block
 * wires every listener, and refreshAll tears them down and nulls them; no method here registers
 * them again.
 */
package app.monitor.control

import monitoring.toBitmask

import android.content.Context

import app.util2.toLullabyPlayerState
import app.util2.isPlaying

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.Gson

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.core.repositories.monitoring.helpers.VolumeTransformer
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.MqttConnectionStates
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequest
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestData
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestType
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.webrtc.WebRtc
import cz.talsator.monitoring.webrtc.models.MediaTracks

import app.permissions.getPermissions
import app.mapper2.toSettingsFromStatus
import app.messenger2.MasterPlaybackMessenger
import app.messenger2.PlaybackMessenger
import app.network.MonitoringApi
import app.connection.MqttBrokerListener
import app.connection.MqttBroker
import app.monitoring.master.MqttMonitoringMaster
import app.monitoring.master.StatusListener

import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack

import timber.log.Timber

/**
 * Implementation of [MonitoringService]
 */
internal class MasterMonitoringRepositoryImpl(
    private val appContext: Context,
    private val subjectIds: MutableSet<String>,
    private val serversSettings: ServersSettings,
    private val extendedDeviceInfo: ExtendedDeviceInfo,
    private val masterCallback: MonitoringCallbacks,
    private val coroutineScope: CoroutineScope,
) : MonitoringService,
    KoinComponent {

    /**
     * Injected through Koin on first access. Discovery is queried for the slave device of each
     * subject, and it is also given this instance's discovery callback in init.
     */
    private val deviceDiscovery: DeviceDiscoveryManager by inject()
    private val messengerClient: MqttClone by inject()
    private val monitoringApi: MonitoringApi by inject()
    /**
     * Created lazily on the injected MQTT client. It carries every outgoing control command for a
     * subject and delivers status updates for the subjects started with mqttCallback.
     */
    private val masterMessenger: MqttMonitoringMaster by lazy { MqttMonitoringMaster(messengerClient) }
    private val webRtcManager: WebRtc by inject()
    private val gson: Gson by inject()
    /**
     * Describes this device in the MASTER role. Its subject set is a copy taken at first access,
     * so ids added later by setSubjectIds do not appear in it. Both version fields fall back to an
     * empty string when the Koin property is absent. Its deviceId is used in init for the WebRTC
     * connect and in connectToSlaves to skip connecting to itself.
     */
    private val localDevice by lazy {
        DiscoveryDevice(
            extendedDeviceInfo.deviceId,
            GlobalContext.get().getProperty<String>("ios_core_version") ?: "",
            Platform.ANDROID,
            DeviceRole.MASTER,
            subjectIds.toMutableSet(),
            extendedDeviceInfo.deviceInfo.name,
            System.currentTimeMillis(),
            null,
            AppState.FOREGROUND,
            false,
            getPermissions(appContext).toBitmask(),
            GlobalContext.get().getProperty<String>("ios_core_version") ?: "",
        )
    }
    /**
     * Built lazily with this device id. It owns the per-slave connections, RTC message handling
     * and media tracks, and it reports back through playbackCallback, which init attaches to it.
     */
    private val slaveRepository by lazy {
        MqttBroker(extendedDeviceInfo.deviceId, serversSettings, coroutineScope)
    }
    /**
     * Maps each generated request id to the uuid it asked about. Only unpairDevice adds entries,
     * and refreshAll clears them.
     */
    override val previewRequests: MutableMap<String, String> = mutableMapOf()
    /**
     * Holds one PlaybackMessenger per slave device id. Entries are created on demand by
     * getOrCreateRequestHandler and reused for outgoing requests and incoming messages alike.
     */
    private val slaveRequestHandlers = mutableMapOf<String, PlaybackMessenger>()

    /**
     * Local MQTT brokers' addresses
     */
    private val localBrokerHosts = mutableMapOf<String, InetAddress>()

    /**
     * Holds the last connectivity state reported over MQTT. publishConnectivityState reports
     * STATE_P2P instead whenever p2pConnected is true.
     */
    private var connectivityState = ConnectivityState.STATE_UNKNOWN
    /**
     * Set from the WebRTC peer connection state in playbackCallback and read later by
     * onConnectionChanged inside a coroutine.
     */
    private var connectionState = ConnectionState.CONNECTING

    /**
     * A fair lock, so waiting threads acquire it in arrival order. It serialises slave connection,
     * local broker reconciliation, RTC handling, teardown and changes to subjectIds. Because it is
     * reentrant, a thread that already holds it can acquire it again.
     */
    private val lock = ReentrantLock(true)

    /**
     * These are the desired media flags: listening starts on, video and talking start off. They
     * are stored even when no slave is known, so onConnectionChanged can apply them again after
     * each reconnection.
     */
    private var listeningAudio = true
    private var watchingVideo = false
    private var talking = false

    /**
     * Tracks whether the local broker client is connected. Only onConnectionState for a local
     * client changes it.
     */
    private var p2pConnected = false

    /**
     * Handles updates from MQTT messages
     */
    private val mqttCallback: StatusListener = object : StatusListener {
        override fun onActiveState(activeState: ActiveState, subjectId: String) {
            Timber.d("Active state changed: $activeState")
            masterCallback.onActiveStateChanged(activeState, subjectId)
        }

        override fun onBrightness(brightness: Byte, subjectId: String) {
            Timber.d("Torch status changed on: $brightness")
            masterCallback.onBrightnessChanged(brightness, subjectId)
        }

        // The raw level is mapped through VolumeTransformer.mapLevelIn before it is forwarded, so
        // callbacks receive the transformed value rather than the value on the wire.
        override fun onAudioLevel(audioLevel: Int, subjectId: String) {
            Timber.d("Audio level status changed: $audioLevel")
            val transformedValue = VolumeTransformer.mapLevelIn(audioLevel)
            Timber.d("Transformed audio level: $transformedValue")
            masterCallback.onAudioLevelChanged(audioLevel = transformedValue, subjectId)
        }

        // The incoming threshold is mapped with mapThresholdIn. setAudioThreshold applies
        // mapThresholdOut before sending, so the two paths use the matching pair.
        override fun onAudioThreshold(audioThreshold: Int, subjectId: String) {
            Timber.d("Audio threshold status changed: $audioThreshold")
            val transformedValue = VolumeTransformer.mapThresholdIn(audioThreshold)
            Timber.d("Transformed audio threshold: $transformedValue")
            masterCallback.onAudioThresholdChanged(audioThreshold = transformedValue, subjectId)
        }

        override fun onCameraChanged(currentCameraId: String, subjectId: String) {
            Timber.d("Camera status changed, camera ID: $currentCameraId")
            masterCallback.onCameraChanged(currentCameraId, subjectId)
        }

        override fun onBattery(battery: StatusMessageData.Battery, subjectId: String) {
            "Battery status changed: $battery".let {
                Timber.d(it)
            }
            masterCallback.onBatteryChanged(battery, subjectId)
        }

        override fun onMotionState(motionState: MotionState, subjectId: String) {
            Timber.d("Motion detection state changed: $motionState")
            Timber.tag("PtP-Button")
                .d("onMotionDetectionChanged(): ${motionState.toString()}")
            masterCallback.onMotionStateChanged(motionState, subjectId)
        }

        override fun onSwitchChanged(on: Boolean, subjectId: String) {
            Timber.d("onAudioAnalysisChanged")
            masterCallback.onMicrophoneToggled(on, subjectId)
        }

        override fun onDeviceSwitchChanged(on: Boolean, deviceId: String?, subjectId: String) {
            Timber.d("onPlaybackVideoChanged")
            masterCallback.onDeviceToggled(on, deviceId, subjectId)
        }

        override fun onRtcMessage(
            fromDeviceId: String,
            subtype: RtcSubtype,
            data: RtcMessageData?,
        ) {
            // Held under the lock so that RTC handling cannot interleave with connectToSlaves or
            // with refreshAll releasing slaveRepository.
            lock.withLock {
                Timber.d("Master Repository: Handle RTC message $subtype from $fromDeviceId")
                // Only handle messages of devices sharing a subject with this master
                val isOwnSlave = deviceDiscovery.getDevicesForSubject(null).any { device ->
                    device.deviceId == fromDeviceId && device.subjectIds.any { subjectIds.contains(it) }
                }
                // The sender must appear in the device list returned for a null subject and share
                // at least one subject id with this master. For example, a device holding only
                // subject b is ignored when this master holds only a; nothing is logged or
                // reported for it.
                if (isOwnSlave) {
                    slaveRepository.onRtcMessageReceived(
                        fromDeviceId,
                        subtype,
                        data,
                    )
                }
            }
        }

        override fun onConnectivityState(connectivityState: ConnectivityState, subjectId: String) {
            Timber.d("Connectivity status changed: $connectivityState")
            // The qualified this is needed because the parameter shadows the field. The value is
            // stored first so publishConnectivityState reads the new state.
            this@MasterMonitoringRepositoryImpl.connectivityState = connectivityState
            publishConnectivityState(subjectId)
        }

        override fun onConnectionState(
            connectionState: ConnectionState,
            isLocalClient: Boolean,
            subjectId: String,
        ) {
            Timber.tag("Monitoring-flow").d("Mqtt connection: $connectionState, local: $isLocalClient")
            // A CONNECTED state from either the local or the remote client triggers
            // onConnectionChanged. That method reports the WebRTC-derived connectionState, not
            // this MQTT state.
            if (connectionState == ConnectionState.CONNECTED) {
                Timber.d("Master Repository: Mqtt connection state changed to CONNECTED")
                onConnectionChanged(subjectId)
            }
            // Only local-client events move p2pConnected, and only CONNECTED and DISCONNECTED
            // change it. Any local event, including other states, still republishes the
            // connectivity state for the subject.
            if (isLocalClient) {
                Timber.tag("PtP").d("Master local connection state: $connectionState")
                when (connectionState) {
                    ConnectionState.CONNECTED -> p2pConnected = true
                    ConnectionState.DISCONNECTED -> p2pConnected = false
                    else -> {
                        // Do nothing
                    }
                }
                publishConnectivityState(subjectId)
            }
        }

        override fun onStreamState(on: Boolean, url: String?, subjectId: String) {
            Timber.d("onIpCameraSettingsChanged")
            masterCallback.onStreamToggled(on, url, subjectId)
        }

        override fun onNotifications(
            notifications: StatusMessageData.Notifications,
            subjectId: String,
        ) {
            Timber.d("Notification settings status changed: $notifications")
            // The status payload is converted by toSettingsFromStatus into the settings shape that
            // the callback expects.
            val settings = notifications.toSettingsFromStatus()
            masterCallback.onNotificationsChanged(settings = settings, subjectId = subjectId)
        }

        override fun onSirenSettings(
            motionEnable: Boolean,
            savingEnable: Boolean,
            sirenEnable: Boolean,
            subjectId: String,
        ) {
            Timber.d("Motion detection settings changed: $motionEnable")
            masterCallback.onRecordingSettingsChanged(
                isMotionEnabled = motionEnable,
                isMotionSavingEnabled = savingEnable,
                isSirenEnabled = sirenEnable,
                subjectId = subjectId,
            )
        }

        override fun onStorageStatus(
            isPlaybackVideo: Boolean,
            playbackHours: Int,
            isPlaybackAvailable: Boolean,
            totalDiskSpaceInBytes: Long,
            freeDiskSpaceInBytes: Long,
            usedDiskSpaceInBytes: Long,
            subjectId: String,
        ) {
            Timber.d("onPlaybackChanged")
            masterCallback.onStorageStatusChanged(
                isPlaybackVideo,
                playbackHours,
                isPlaybackAvailable,
                totalDiskSpaceInBytes,
                freeDiskSpaceInBytes,
                usedDiskSpaceInBytes,
                subjectId = subjectId,
            )
        }

        override fun onPowerSaveSettings(
            isPowerSaveModeEnabled: Boolean,
            isLowDataModeEnabled: Boolean,
            isLowResolutionEnabled: Boolean,
            subjectId: String,
        ) {
            Timber.d("onVideoQualityChanged")
            masterCallback.onPowerModeChanged(
                isPowerSaveModeEnabled = isPowerSaveModeEnabled,
                isLowDataModeEnabled = isLowDataModeEnabled,
                isLowResolutionEnabled = isLowResolutionEnabled,
                subjectId = subjectId,
            )
        }

        override fun onLullabyState(
            trackUuid: String,
            playState: ControlMessageData.LullabyPlayerState,
            volume: Float,
            subjectId: String,
        ) {
            Timber.d("onPlayLullabyTrackChanged")
            // The player state is reduced to a boolean through isPlaying before it is forwarded;
            // the volume is passed through unchanged.
            masterCallback.onTrackPlaybackChanged(
                trackUuid,
                isPlaying = playState.isPlaying(),
                volume,
                subjectId = subjectId,
            )
        }
    }

    /**
     * Nullable so refreshAll can drop it after unregistering it. Init registers it only if it is
     * non-null.
     */
    private var deviceDiscoveryCallback: DeviceDiscoveryCallback? = object : DeviceDiscoveryCallback {
        override fun onDevicesDiscovered(devices: List<DiscoveryDevice>) {
            Timber.tag("Monitoring-flow").d("Device list refreshed $devices")
            Timber.d("Master Repository: Device list refreshed $devices")
            // Runs in this order: connect slaves for the refreshed list, reconcile local brokers
            // against the new devices, then notify the callback.
            connectToSlaves()
            updateLocalBrokers(devices)
            masterCallback.onDeviceDiscovered()
        }

        override fun onSubjectAdded(subjectId: String) {
            Timber.d("Master Repository: Unable to start monitoring on parent unit")
            // A master cannot take on a subject as a monitored unit, so the added subject is
            // rejected with the IS_MASTER reason.
            deviceDiscovery.rejectDevice(DeviceDiscoveryMessageData.RejectionReason.IS_MASTER)
        }

        override fun onReset() {
            Timber.d("Master Repository: Unable to kick parent")
        }
    }

    /**
     * Attached to slaveRepository in init and nulled in refreshAll. It receives media tracks,
     * playback messages and peer state from the slave connections.
     */
    private var playbackCallback: MqttBrokerListener? = object : MqttBrokerListener {
        override fun onMediaTracksReceived(mediaTracks: MediaTracks, fromDeviceId: String) {
            Timber.d("Master Repository: Handle media tracks from $fromDeviceId")
            // Tracks are reported under the first subject id of the sending device. If the device
            // is not in the discovery list or has no subjects, the tracks are not reported.
            val subjectIds = deviceDiscovery.getDevicesForSubject(null)
                .find { it.deviceId == fromDeviceId }
                ?.subjectIds
            if (subjectIds != null) {
                subjectIds.firstOrNull()?.let { subjectId ->
                    masterCallback.onVideoTracksChanged(
                        mediaTracks.remoteVideo,
                        mediaTracks.remotePlaybackVideo,
                        subjectId,
                    )
                }
            }
        }

        override fun onMessageReceived(message: ByteArray, deviceId: String) {
            // Incoming playback bytes go to the handler for the sending device, which is created
            // on the first message from that device.
            getOrCreateRequestHandler(slaveRequestHandlers, deviceId).onMessageReceived(
                message,
                deviceId,
            )
        }

        override fun onSendRtcMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
            // RTC is relayed over MQTT only when discovery reports the target device as connected.
            // Otherwise the target is logged as another master and the message is dropped.
            if (deviceDiscovery.isDeviceConnected(toDeviceId)) {
                Timber.d("Master Repository: Send rtc $subtype to $toDeviceId")
                masterMessenger.sendRtc(toDeviceId, subtype, data)
            } else {
                Timber.d("Master Repository: Device $toDeviceId is other master")
            }
        }

        override fun onReady() {
            // Do nothing
        }

        override fun onPeerRemoved(deviceId: String) {
            // Do nothing
        }

        override fun onPeerConnectionStateChanged(
            state: PeerConnection.PeerConnectionState,
            subjectId: String?,
            deviceId: String,
        ) {
            Timber.d("Master Repository: Peer connection changed $state")
            // Maps WebRTC states onto three values: NEW and CONNECTING become CONNECTING,
            // CONNECTED stays CONNECTED, and DISCONNECTED, FAILED and CLOSED become DISCONNECTED.
            connectionState = when (state) {
                PeerConnection.PeerConnectionState.CONNECTING,
                PeerConnection.PeerConnectionState.NEW,
                -> {
                    ConnectionState.CONNECTING
                }

                PeerConnection.PeerConnectionState.CONNECTED -> {
                    ConnectionState.CONNECTED
                }

                PeerConnection.PeerConnectionState.DISCONNECTED,
                PeerConnection.PeerConnectionState.FAILED,
                PeerConnection.PeerConnectionState.CLOSED,
                -> {
                    ConnectionState.DISCONNECTED
                }
            }
            // Prefers the subject id carried by the event. Without one, it uses the first subject
            // id of the device from the discovery list; if neither is found, no connection
            // callback is made.
            subjectId?.let {
                onConnectionChanged(subjectId)
            } ?: deviceDiscovery.getDevicesForSubject(null)
                .find { it.deviceId == deviceId }
                ?.let {
                    it.subjectIds.firstOrNull()?.let { subject ->
                        onConnectionChanged(subject)
                    }
                }
        }
    }


    init {
        Timber.tag("Monitoring-flow").d("Master Repository init")
        Timber.d("Master Repository init")

        // The WebRTC session is keyed by this device's own id. setTorchEnabled opens and closes a
        // separate session keyed by the subject preview id.
        webRtcManager.connect(localDevice.deviceId)

        // The push token is registered asynchronously: once globally, then for each subject id
        // present when the coroutine runs.
        Firebase.messaging.token.addOnSuccessListener { token ->
            coroutineScope.launch {
                monitoringApi.registerPushToken(token!!)
                subjectIds.forEach {
                    monitoringApi.updatePushToken(it, token!!)
                }
            }
        }
        // The listener is set before the connectToSlaves call at the end of init, so
        // slaveRepository already has playbackCallback when the first slave connect is issued.
        slaveRepository.setListener(playbackCallback)
        subjectIds.forEach {
            Timber.d("Master Repository: Start Master MQTT callbacks")
            masterMessenger.startMonitoring(it, extendedDeviceInfo.deviceId, mqttCallback)
        }
        deviceDiscoveryCallback?.let {
            deviceDiscovery.addCallback(it)
            Timber.d("Master Repository: Subscribed to DD callbacks")
        }
        subjectIds.forEach {
            // Every subject held at construction is marked with the MASTER role in discovery.
            deviceDiscovery.setDeviceRole(DeviceRole.MASTER, subjectId = it)
        }
        // Tries the slaves already known to discovery right away instead of waiting for the next
        // onDevicesDiscovered.
        connectToSlaves()
    }

    override suspend fun refreshAll() {
        // Performs a full teardown under the lock: disconnects all MQTT clients, clears discovery,
        // unregisters and nulls both callbacks, releases slaveRepository and empties both request
        // maps. Nothing shown re-registers the callbacks afterwards.
        lock.withLock {
            Timber.d("Master Repository stop")
            messengerClient.disconnectAll()
            deviceDiscovery.clearDevices()
            deviceDiscoveryCallback?.let {
                deviceDiscovery.removeCallback(it)
            }
            subjectIds.forEach {
                masterMessenger.stopMonitoring(it, extendedDeviceInfo.deviceId)
            }
            slaveRepository.clear()
            slaveRepository.release()
            deviceDiscoveryCallback = null
            playbackCallback = null
            slaveRequestHandlers.clear()
            previewRequests.clear()
        }
    }

    override suspend fun stop(subjectId: String) {
        // Tears down a single subject. The server reset and all disconnects run outside the lock,
        // and only the subjectIds removal holds it. Entries in slaveRequestHandlers and
        // localBrokerHosts are left in place.
        monitoringApi.resetSubject(subjectId)
        messengerClient.disconnectSubject(subjectId)
        masterMessenger.stopMonitoring(subjectId, extendedDeviceInfo.deviceId)
        slaveRepository.disconnect(subjectId)
        lock.withLock {
            subjectIds.remove(subjectId)
        }
    }

    override suspend fun updateListeningState(on: Boolean, subjectId: String) {
        Timber.d("Update listening audio state on=$on on subject $subjectId.")
        // The flag is stored even when no slave device is found, so a later reconnection applies
        // it through onConnectionChanged. The MQTT message is sent only when a device exists.
        listeningAudio = on
        deviceDiscovery.getDiscoveryDevice(subjectId)?.deviceId?.let {
            slaveRepository.getMediaTracks(it)?.isListeningAudio = on
            masterMessenger.setAudioListening(subjectId, on)
        }
            ?: Timber.d("Unable to update listening state for $subjectId to $on")
    }

    override suspend fun updateSendingVideoState(on: Boolean, subjectId: String) {
        // No flag is stored here, unlike listening, watching and talking, so onConnectionChanged
        // does not apply this state again.
        deviceDiscovery.getDiscoveryDevice(subjectId)?.deviceId?.let {
            Timber.d("Update sending video state on=$on on subject $subjectId.")
            slaveRepository.getMediaTracks(it)?.isSendingVideo = on
            masterMessenger.setSpeakVideo(subjectId, on)
        }
            ?: Timber.d("Unable to update sending video state for $subjectId to $on")
    }

    override fun setTorchEnabled(on: Boolean, subjectId: String) {
        // The torch uses a WebRTC session keyed by subject id plus a suffix; subject abc gives the
        // key abc-preview.
        val subjectIdPreview = "$subjectId-preview"
        if (on) {
            webRtcManager.connect(subjectIdPreview)
        } else {
            webRtcManager.stopSession(subjectIdPreview, false)
        }
    }

    override fun getVideoTrack(): VideoTrack? {
        return webRtcManager.getVideoTrack()
    }

    override suspend fun updateIpCameraSettings(on: Boolean, subjectId: String) {
        Timber.d("Update ip camera settings on:$on subject:$subjectId")
        masterMessenger.setIpCameraSettings(subjectId, on)
    }

    override suspend fun updateTorch(brightness: Byte, subjectId: String) {
        Timber.d("Update torch $brightness on subject $subjectId.")
        masterMessenger.setTorch(subjectId, brightness)
    }

    override fun getMqttConnectionStates(): MqttConnectionStates {
        return messengerClient.getConnectionStates()
    }

    /**
     * Send data for a subject to CAM
     */
    override suspend fun updateNotificationSettings(
        notificationSettings: ControlMessageData.Notifications,
        subjectId: String,
    ) {
        Timber.d("Update notification settings $notificationSettings on subject $subjectId.")
        masterMessenger.setNotificationSettings(subjectId, notificationSettings)
    }

    override suspend fun updateStorageStatus(
        isPlaybackActive: Boolean,
        hoursSaved: Int,
        subjectId: String,
    ) {
        masterMessenger.setPlayback(isPlaybackActive, hoursSaved, subjectId)
    }

    override suspend fun setTrackPlayback(
        trackUuid: String,
        isPlaying: Boolean,
        volume: Float,
        subjectId: String,
    ) {
        Timber.d("Update track with uuid:$trackUuid")
        masterMessenger.setLullabyTrack(
            subjectId,
            trackUuid,
            isPlaying.toLullabyPlayerState(),
            volume,
        )
    }

    override suspend fun setPowerMode(
        isPowerSaveModeEnabled: Boolean,
        isLowDataModeEnabled: Boolean,
        isLowResolutionEnabled: Boolean,
        subjectId: String,
    ) {
        masterMessenger.setSaveMode(
            isPowerSaveModeEnabled,
            isLowDataModeEnabled,
            isLowResolutionEnabled,
            subjectId,
        )
    }

    override fun disconnectDevice(deviceId: String) {
        // Sends a CANCEL_DOWNLOAD request with a fresh random request id and no data. The call is
        // not suspending, and the handler is created if it is missing.
        val requestId = UUID.randomUUID().toString()
        val request = PlaybackRequest(
            requestId = requestId,
            type = PlaybackRequestType.CANCEL_DOWNLOAD.value,
        )
        getOrCreateRequestHandler(slaveRequestHandlers, deviceId).sendPlaybackRequest(
            request,
            deviceId,
        )
    }

    /**
     * Requests the available segments from the slave
     */
    override suspend fun connectDevice(deviceId: String) {
        val requestId = UUID.randomUUID().toString()
        // An AVAILABLE_SEGMENTS request carries no data; only its type and random request id go to
        // the slave.
        val type = PlaybackRequestType.AVAILABLE_SEGMENTS.value
        val data: PlaybackRequestData? = null
        val request = PlaybackRequest(requestId, type, data)
        getOrCreateRequestHandler(slaveRequestHandlers, deviceId).sendPlaybackRequest(
            request,
            deviceId,
        )
    }

    override suspend fun downloadPlayback(deviceId: String, uuid: String) {
        val requestId = UUID.randomUUID().toString()
        val type = PlaybackRequestType.DOWNLOAD.value
        // The DOWNLOAD request carries the segment uuid wrapped in PlaybackRequestData.Download.
        val data: PlaybackRequestData = PlaybackRequestData.Download(uuid = uuid)
        val request = PlaybackRequest(requestId = requestId, type = type, data = data)
        getOrCreateRequestHandler(slaveRequestHandlers, deviceId).sendPlaybackRequest(
            request,
            deviceId,
        )
    }

    override suspend fun setOrientation(direction: Orientation, subjectId: String) {
        Timber.d("Switch camera to direction $direction on subject $subjectId")
        masterMessenger.switchCamera(subjectId, direction)
    }

    override suspend fun setRecordingOptions(
        enable: Boolean,
        savingEnable: Boolean,
        sirenEnable: Boolean,
        subjectId: String,
    ) {
        Timber.d("Motion detection - update to $enable on subject $subjectId.")
        masterMessenger.setMotionDetectionSettings(subjectId, enable, savingEnable, sirenEnable)
    }

    override suspend fun setNightVisionEnabled(on: Boolean, subjectId: String) {
        // Forwards the flag unchanged to masterMessenger.setAudioAnalysis, with the subject id
        // second.
        masterMessenger.setAudioAnalysis(on, subjectId)
    }

    override suspend fun setSubjectEnabled(on: Boolean, subjectId: String) {
        // Forwards the flag unchanged to masterMessenger.setVideoPlayback.
        masterMessenger.setVideoPlayback(on, subjectId)
    }

    override suspend fun updateWatchingVideoState(on: Boolean, subjectId: String) {
        // The flag is stored before the lookup, so it is applied again after reconnection even if
        // no slave is known now.
        watchingVideo = on
        deviceDiscovery.getDiscoveryDevice(subjectId)?.deviceId?.let {
            Timber.d("Update watching video state on=$on on subject $subjectId.")
            slaveRepository.getMediaTracks(it)?.isWatchingVideo = on
            masterMessenger.setVideo(subjectId, on)
        }
            ?: Timber.d("Unable to update watching video state for $subjectId to $on")
    }

    override suspend fun stopNotifications() {
        // Resets every subject currently held, one API call after another in set order.
        subjectIds.forEach {
            monitoringApi.resetSubject(it)
        }
    }

    /**
     * Updates the talking state, i.e. sending audio from the monitor
     */
    override suspend fun setPlaybackEnabled(on: Boolean, subjectId: String) {
        Timber.d("Update talking state on=$on on subject $subjectId.")
        // Stored for reapplication on reconnect. Unlike listening and watching, only the local
        // media track flag changes here and no MQTT message is sent.
        talking = on
        val deviceId = deviceDiscovery.getDiscoveryDevice(subjectId)?.deviceId
        if (deviceId != null) {
            slaveRepository.getMediaTracks(deviceId)?.isSendingAudio = on
        } else {
            Timber.d("Unable to update talking state for $subjectId to $on")
        }
    }

    override fun setSubjectIds(newSubjectIds: List<String>) {
        lock.withLock {
            // Ids are added, never replaced; the set absorbs duplicates. startMonitoring below
            // still runs for every given id, including ones already held.
            subjectIds.addAll(newSubjectIds)
        }
        newSubjectIds.forEach {
            Timber.d("Master Repository: Start Master MQTT callbacks")
            masterMessenger.startMonitoring(it, extendedDeviceInfo.deviceId, mqttCallback)
        }
        // Called after the lock is released, so it takes the lock again by itself.
        connectToSlaves()
    }

    override suspend fun pairDevice(deviceId: String, uuid: String) {
        val requestId = UUID.randomUUID().toString()
        val type = PlaybackRequestType.DELETE.value
        // The request type is DELETE, carrying the uuid in PlaybackRequestData.Delete.
        val data: PlaybackRequestData = PlaybackRequestData.Delete(uuid = uuid)
        val request = PlaybackRequest(requestId = requestId, type = type, data = data)
        getOrCreateRequestHandler(slaveRequestHandlers, deviceId).sendPlaybackRequest(
            request,
            deviceId,
        )
    }

    override suspend fun setPlaybackProgress(uuid: String, deviceId: String, percentage: Double) {
        val requestId = UUID.randomUUID().toString()
        val type = PlaybackRequestType.PLAY.value
        // The PLAY request carries the uuid and the requested position percentage together.
        val data = PlaybackRequestData.PlayData(uuid = uuid, percentage = percentage)
        val request = PlaybackRequest(requestId = requestId, type = type, data = data)
        getOrCreateRequestHandler(slaveRequestHandlers, deviceId).sendPlaybackRequest(
            request,
            deviceId,
        )
    }

    override suspend fun setAudioThreshold(threshold: Int, subjectId: String) {
        Timber.d("Audio threshold changed: $threshold on subject $subjectId")
        // The UI threshold is scaled with mapThresholdOut before it is sent, the reverse of the
        // mapping in onAudioThreshold.
        val scaledThreshold = VolumeTransformer.mapThresholdOut(threshold)
        Timber.d("Transformed audio threshold: $scaledThreshold on subject $subjectId")
        masterMessenger.setAudioThreshold(subjectId, scaledThreshold)
    }

    override suspend fun unpairDevice(deviceId: String, uuid: String) {
        val requestId = UUID.randomUUID().toString()
        val type = PlaybackRequestType.PREVIEW.value
        val data: PlaybackRequestData = PlaybackRequestData.Preview(uuid = uuid)
        val request = PlaybackRequest(requestId = requestId, type = type, data = data)
        // The request id is recorded with its uuid before the request is sent, so the entry is
        // already in previewRequests when any reply is handled.
        previewRequests[requestId] = uuid
        getOrCreateRequestHandler(slaveRequestHandlers, deviceId).sendPlaybackRequest(
            request,
            deviceId,
        )
    }

    private fun connectToLocalBroker(hostAddress: InetAddress, subjectId: String) {
        Timber.tag("PtP").d("Connect to host: $hostAddress")
        // The broker is added in a coroutine that nobody awaits, so updateLocalBrokers does not
        // block on network work while it holds the lock.
        coroutineScope.launch {
            messengerClient.addLocalBroker(hostAddress, subjectId)
        }
    }

    fun getOrCreateRequestHandler(
        deviceRequestHandlers: MutableMap<String, PlaybackMessenger>,
        deviceId: String,
    ): PlaybackMessenger {
        // getOrPut keeps exactly one handler per device id in the given map and builds a new one
        // only on first use.
        return deviceRequestHandlers.getOrPut(deviceId) {
            MasterPlaybackMessenger(
                deviceId,
                slaveRepository,
                masterCallback,
                deviceDiscovery,
                gson,
            )
        }
    }

    private fun connectToSlaves() {
        lock.withLock {
            // Records whether any held subject still lacks a discovered slave, so that at most one
            // delayed rediscovery is scheduled per call.
            var anySlaveMissing = false
            subjectIds.forEach {
                val activeSlave = deviceDiscovery.getDiscoveryDevice(it)
                Timber.tag("Monitoring-flow").d("Any slave in use: $activeSlave")
                Timber.d("MMR: Slave device in use: $activeSlave")
                if (activeSlave != null) {
                    Timber.d("MMR: Trying to connect to the first slave: $activeSlave")
                    Timber.tag("Monitoring-flow").d("Trying to connect to slave $activeSlave")
                    // A discovery entry matching this device is skipped without being counted as
                    // missing, so no rediscovery is triggered for it.
                    if (activeSlave.deviceId != localDevice.deviceId) {
                        masterCallback.onSlaveConnecting(activeSlave)
                        slaveRepository.connect(
                            subjectId = it,
                            slaveId = activeSlave.deviceId,
                        )
                    }
                } else {
                    anySlaveMissing = true
                }
            }
            // Example: with subjects a and b, where only a has a device, a is connected and one
            // discovery restart is launched after 5000 ms. If that discovery reports devices,
            // onDevicesDiscovered calls this method again.
            if (anySlaveMissing) {
                Timber.tag("Monitoring-flow").d("No active slave - refresh device list")
                Timber.d("Master Repository: Sending pings - no senderId from status yet")
                coroutineScope.launch {
                    delay(5000)
                    deviceDiscovery.startDiscovery()
                }
            }
        }
    }

    /**
     * Update local brokers
     */
    private fun updateLocalBrokers(devices: List<DiscoveryDevice>) {
        lock.withLock {
            Timber.tag("Monitoring-flow").d("Solve local brokers of $devices")
            Timber.tag("PtP").d("Refreshed devices: $devices")

            // Rebuilt on every call from the given list only. When several devices in a subject
            // advertise a host, the last one processed wins for that subject.
            val currentHostAddresses = mutableMapOf<String, InetAddress>()

            subjectIds.forEach {
                devices.filter { device -> it in device.subjectIds }.forEach { device ->
                    device.bonjour?.let { bonjour ->
                        Timber.tag("PtP").d("Host: ${bonjour.host}")
                        Timber.tag("Monitoring-flow").d("Host ${bonjour.host}")
                        currentHostAddresses[it] = bonjour.host
                    }
                }
            }
            Timber.tag("Monitoring-flow").d("All available hosts: $currentHostAddresses")
            Timber.tag("PtP").d("All available hosts: $currentHostAddresses")

            // Solve not connected local brokers
            val newHosts = currentHostAddresses.filter {
                // A host counts as new when its address is not stored under any subject, so an
                // address that only moved to another subject is not reconnected.
                !localBrokerHosts.values.contains(it.value)
            }

            // Solve no longer available local brokers
            val oldHosts = localBrokerHosts.filter {
                // A stored entry counts as old when its address no longer appears anywhere in the
                // current map.
                !currentHostAddresses.values.contains(it.value)
            }

            newHosts.forEach { (subjectId, hostAddress) ->
                connectToLocalBroker(hostAddress, subjectId)
            }

            // Example: stored {a: H1}, current {a: H2}. H2 is new and H1 is old, so H2 is
            // connected, H1 is disconnected, key a is removed, and then a is stored as H2.
            oldHosts.values.forEach(::disconnectFromLocalBroker)
            // Removal must happen before the new hosts are saved. If the order were reversed,
            // removing key a would delete the H2 entry that was just stored in the example above.
            oldHosts.entries.forEach {
                localBrokerHosts.remove(it.key)
            }

            // Save valid host addresses
            newHosts.forEach {
                localBrokerHosts[it.key] = it.value
            }
        }
    }

    private fun disconnectFromLocalBroker(hostAddress: InetAddress) {
        Timber.tag("PtP").d("Disconnect from host: $hostAddress")
        // Removal runs asynchronously like connectToLocalBroker, so the caller does not wait for
        // it.
        coroutineScope.launch {
            messengerClient.removeLocalBroker(hostAddress)
        }
    }

    /**
     * Publish current connectivity state
     * - always use [ConnectivityState.STATE_P2P] when available
     */
    private fun publishConnectivityState(subjectId: String) {
        Timber.d("Updating connectivity state: $connectivityState, local: $p2pConnected")
        // A live local connection takes priority over any state reported by MQTT; otherwise the
        // last stored connectivity state is reported.
        val result = if (p2pConnected) {
            ConnectivityState.STATE_P2P
        } else {
            connectivityState
        }
        Timber.d("Updating connectivity state result: $result")
        masterCallback.onConnectivityChanged(result, subjectId)
    }

    private fun onConnectionChanged(subjectId: String) {
        // The coroutine reads connectionState when it runs, not when it was scheduled. For any
        // state other than CONNECTED, it only reports the state.
        coroutineScope.launch {
            masterCallback.onConnectionStateChanged(connectionState, subjectId)
            if (connectionState != ConnectionState.CONNECTED) {
                return@launch
            }
            Timber.i("Updating listening, watching, talking state after connection")
            // After a connection, the stored listening, watching and talking flags are applied
            // again to the slave, and the active state is then reported as INACTIVE for the
            // subject.
            updateListeningState(listeningAudio, subjectId)
            updateWatchingVideoState(watchingVideo, subjectId)
            setPlaybackEnabled(talking, subjectId)
            masterCallback.onActiveStateChanged(
                activeState = ActiveState.INACTIVE,
                subjectId = subjectId,
            )
        }
    }
}
