/*
 * Acts as the controlling side of MQTT monitoring for one or more subjects. It subscribes to each
 * subject's status topics, decodes incoming status messages and forwards them to a single
 * StatusListener, and it publishes control commands back to subjects. startMonitoring must run
 * before anything else, because it records the subject id, stores the listener and registers the
 * MQTT callback; until then the lateinit listener is unset. Incoming data flows from mqttCallback
 * to handleStatusMessage, then to a dispatch method, then to the listener. The subject is chosen
 * by matching the topic's first level against subjectIds. Outgoing commands from the set and
 * switch methods all pass through sendControl, which builds a per-subject control topic.
 */
package app.monitoring.master

import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneCallback
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.ControlSubtype
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.MessageType
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.StatusSubtype
import cz.talsator.monitoring.messenger.repositories.monitoring.BaseMqttMonitoring

import timber.log.Timber

/**
 * RTC traffic is the exception: it arrives through the base-class onRtcMessageReceived override
 * and leaves through the base publish, while status and control handling is done here.
 */
class MqttMonitoringMaster(private val mqttClone: MqttClone) : BaseMqttMonitoring(mqttClone) {

    /**
     * One listener serves every subject, so each startMonitoring call replaces the listener that
     * earlier subjects report to.
     */
    private lateinit var mqttMasterCallback: StatusListener

    /**
     * Subject ids in the order startMonitoring added them; duplicates are kept and stopMonitoring
     * removes only the first match, so a subject added twice stays routed until it is stopped
     * twice.
     */
    private val subjectIds = mutableListOf<String>()

    /**
     * A single callback instance kept in a field, so removeCallback in stopMonitoring receives the
     * same object that addCallback received in startMonitoring.
     */
    private val mqttCallback = object : MqttCloneCallback {
        override fun onTopicsChanged(allSubscribedTopics: Set<String>) {
            Timber.i("Master is subscribed to $allSubscribedTopics")
        }

        override fun onConnectionChanged(state: ConnectionState, isLocalClient: Boolean, subjectId: String?) {
            Timber.i("Master connection changed to $state")
            // Connection changes without a subject id are only logged; the listener hears only
            // about those tied to a subject.
            subjectId?.let {
                mqttMasterCallback.onConnectionState(state, isLocalClient, subjectId)
            }
        }

        override fun onMessageArrived(message: Message, topic: String) {
            Timber.tag("MQTT-Message").i("onMessageArrived(): $message")
            // Only STATUS and RTC are acted on; any other result of stringToEnum is logged above
            // and then ignored.
            when (MessageType.stringToEnum(message.type)) {
                MessageType.STATUS -> handleStatusMessage(message, topic)
                MessageType.RTC -> handleRtcMessage(message)
                else -> {}
            }
        }
    }

    /**
     * Decodes message.data into the class that matches the subtype and passes it on with the
     * resolved subject. For subjects "cam" and "cam2", the topic "cam2/status/BATTERY" matches
     * only "cam2", because the trailing slash in the prefix stops "cam" from matching.
     */
    private fun handleStatusMessage(message: Message, topic: String) {
        // The first subject, in start order, whose id is the topic's first level receives the
        // message. Topics matching no started subject are dropped without logging.
        val subjectId = subjectIds.firstOrNull { topic.startsWith("$it/") } ?: return

        // Subtypes whose data could not be handled fall through to the error log below
        when (StatusSubtype.stringToEnum(message.subtype)) {
            // The branches from here through SPEAK log their own message when decode returns null,
            // and they still produce Unit, so they never reach the unhandled-subtype error.
            StatusSubtype.STATE -> {
                val active = mqttClone.decode(message.data, StatusMessageData.Active::class.java)
                if (active != null) dispatchActive(active, subjectId) else Timber.i("Active status data is null!")
            }
            StatusSubtype.AUDIO_LEVEL -> {
                val audioLevel = mqttClone.decode(message.data, StatusMessageData.AudioLevel::class.java)
                if (audioLevel != null) dispatchAudioLevel(audioLevel.audioLevel, subjectId) else Timber.i("Audio level data is null!")
            }
            StatusSubtype.AUDIO_THRESHOLD -> {
                val audioThreshold = mqttClone.decode(message.data, StatusMessageData.AudioThreshold::class.java)
                if (audioThreshold != null) dispatchAudioThreshold(
                    audioThreshold.audioThreshold,
                    subjectId
                ) else Timber.i("Audio threshold data is null!")
            }
            StatusSubtype.TORCH -> {
                val torchBrightness = mqttClone.decode(message.data, StatusMessageData.Torch::class.java)
                if (torchBrightness != null) dispatchTorch(
                    torchBrightness.value,
                    subjectId
                ) else Timber.i("Torch brightness data is null!")
            }
            StatusSubtype.CURRENT_CAMERA_ID -> {
                val curCamera = mqttClone.decode(message.data, StatusMessageData.Camera::class.java)
                if (curCamera != null) dispatchCamera(curCamera, subjectId) else Timber.i("Camera status data is null!")
            }
            StatusSubtype.BATTERY -> {
                val batteryStatus = mqttClone.decode(message.data, StatusMessageData.Battery::class.java)
                if (batteryStatus != null) {
                    dispatchBattery(batteryStatus, subjectId)
                } else Timber.i("Battery status data is null!")
            }
            StatusSubtype.NOTIFICATION_SETTINGS -> {
                val notificationSettings = mqttClone.decode(message.data, StatusMessageData.Notifications::class.java)
                if (notificationSettings != null) dispatchNotifications(
                    notificationSettings,
                    subjectId
                ) else Timber.i("Notifications status data is null!")
            }
            StatusSubtype.MOTION_DETECTION_SETTINGS -> {
                val motionDetectionSettings = mqttClone.decode(message.data, StatusMessageData.MotionDetectionSettings::class.java)
                if (motionDetectionSettings != null) {
                    dispatchMotionDetectionSettings(
                        motionDetectionSettings.enable,
                        motionDetectionSettings.isSavingVideoEnabled,
                        motionDetectionSettings.isMotionSirenEnabled,
                        subjectId
                    )
                } else Timber.i("Motion detection settings data is null!")
            }
            StatusSubtype.CONNECTIVITY -> {
                val connectivity = mqttClone.decode(message.data, StatusMessageData.Connectivity::class.java)
                if (connectivity != null) dispatchConnectivity(
                    connectivity,
                    subjectId
                ) else Timber.i("Connectivity status data is null!")
            }
            // VPN data is only logged, and the subject id is not passed on.
            StatusSubtype.VPN -> {
                val vpnSettings = mqttClone.decode(message.data, StatusMessageData.Vpn::class.java)
                if (vpnSettings != null) onVpnSettings(vpnSettings) else Timber.i("Vpn status data is null!")
            }
            StatusSubtype.MOTION -> {
                val motionState = mqttClone.decode(message.data, StatusMessageData.MotionData::class.java)
                if (motionState != null) dispatchMotion(motionState, subjectId) else Timber.i("Motion detection status data is null!")
            }
            // Speak status is only logged; the listener is not told.
            StatusSubtype.SPEAK -> {
                val speakStatus = mqttClone.decode(message.data, StatusMessageData.SpeakData::class.java)
                if (speakStatus != null) onSpeakStatus(speakStatus, subjectId) else Timber.i("Speak status data is null!")
            }
            // From here through AUDIO_ANALYSIS_SETTINGS, a null decode makes the whole branch
            // null, so the failure reaches the unhandled-subtype error log instead of a
            // per-subtype message. LULLABY status data is decoded with the control-side
            // PlayLullaby class.
            StatusSubtype.LULLABY -> {
                val playLullaby = mqttClone.decode(message.data, ControlMessageData.PlayLullaby::class.java)
                playLullaby?.let { dispatchLullaby(it, subjectId) }
            }
            StatusSubtype.CAMERA_SERVER -> {
                val ipCameraSettings = mqttClone.decode(message.data, StatusMessageData.IpCameraSettings::class.java)
                ipCameraSettings?.let { dispatchIpCameraSettings(it, subjectId) }
            }
            StatusSubtype.SAVE_MODE -> {
                val saveMode = mqttClone.decode(message.data, StatusMessageData.SaveModeData::class.java)
                saveMode?.let { dispatchSaveMode(it, subjectId) }
            }
            StatusSubtype.PLAYBACK -> {
                val playback = mqttClone.decode(message.data, StatusMessageData.PlaybackData::class.java)
                playback?.let { dispatchPlayback(it, subjectId) }
            }
            StatusSubtype.VIDEO_PLAYBACK -> {
                val videoPlayback = mqttClone.decode(message.data, StatusMessageData.VideoPlaybackData::class.java)
                videoPlayback?.let { dispatchVideoPlayback(it, subjectId) }
            }
            StatusSubtype.AUDIO_ANALYSIS_SETTINGS -> {
                val audioAnalysisSettings = mqttClone.decode(message.data, StatusMessageData.AudioAnalysisSettings::class.java)
                audioAnalysisSettings?.let { dispatchAudioAnalysis(it, subjectId) }
            }

            // Matched but empty: its Unit result means it is neither dispatched nor logged as
            // unhandled.
            StatusSubtype.TORCH_AVAILABLE -> {}

            // A subtype string that stringToEnum maps to null yields null here, which triggers the
            // error log.
            null -> null
        } ?: Timber.tag("MqttMonitoringMaster\$handleStatusMessage")
            .e("Unhandled status message subtype: ${message.subtype}")
    }

    private fun dispatchSaveMode(data: StatusMessageData.SaveModeData, subjectId: String) {
        // Splits the decoded save-mode data into its three flags, in the same order that
        // setSaveMode sends them.
        mqttMasterCallback.onPowerSaveSettings(data.isPowerSaveModeEnabled, data.isLowDataModeEnabled, data.isLowResolutionEnabled, subjectId)
    }

    private fun onSpeakStatus(speak: StatusMessageData.SpeakData, subjectId: String) {
        Timber.i("Speak status message arrived: $subjectId, ${speak.deviceId}, ${speak.isActive}")
    }

    private fun dispatchTorch(brightness: Byte, subjectId: String) {
        // Brightness is a signed Byte, so toInt() logs values from -128 to 127.
        Timber.i("Torch status message arrived. Brightness: ${brightness.toInt()}")
        mqttMasterCallback.onBrightness(brightness, subjectId)
    }

    private fun onVpnSettings(vpn: StatusMessageData.Vpn) {
        Timber.i("VPN status message arrived. Status: ${vpn.vpn}")
    }

    /**
     * Register topics to master's MQTT client, so we can receive data
     */
    private fun statusTopics(subjectId: String) = setOf(
        "$subjectId/status/#",
        getTopic(),
    )

    private fun dispatchActive(status: StatusMessageData.Active, subjectId: String) {
        Timber.i("Active state status message arrived. Status: ${status.activity}")
        // Only the activity value reaches the listener.
        mqttMasterCallback.onActiveState(status.activity, subjectId)
    }

    private fun dispatchAudioAnalysis(audioAnalysisSettings: StatusMessageData.AudioAnalysisSettings, subjectId: String) {
        // Only the enable flag is reported, through the listener's onSwitchChanged.
        mqttMasterCallback.onSwitchChanged(audioAnalysisSettings.enable, subjectId)
    }

    private fun dispatchAudioLevel(audioLevel: Int, subjectId: String) {
        Timber.i("Audio level status message arrived. Status: $audioLevel")
        mqttMasterCallback.onAudioLevel(audioLevel, subjectId)
    }

    private fun dispatchAudioThreshold(audioThreshold: Int, subjectId: String) {
        Timber.i("Audio threshold status message arrived. Status: $audioThreshold")
        mqttMasterCallback.onAudioThreshold(audioThreshold, subjectId)
    }

    private fun dispatchBattery(batteryStatus: StatusMessageData.Battery, subjectId: String) {
        Timber.i("Battery status message arrived. Status: $batteryStatus")
        mqttMasterCallback.onBattery(batteryStatus, subjectId)
    }

    private fun dispatchCamera(camera: StatusMessageData.Camera, subjectId: String) {
        Timber.i("Camera status message arrived. Status: $camera")
        // Only the camera id reaches the listener; the rest of the Camera data appears only in the
        // log line.
        mqttMasterCallback.onCameraChanged(camera.id, subjectId)
    }

    private fun dispatchConnectivity(connectivity: StatusMessageData.Connectivity, subjectId: String) {
        Timber.i("Connectivity status message arrived. State: $connectivity")
        // Only connectivity.type is forwarded.
        mqttMasterCallback.onConnectivityState(connectivity.type, subjectId)
    }

    private fun dispatchIpCameraSettings(ipCameraSettings: StatusMessageData.IpCameraSettings, subjectId: String) {
        // Maps the camera-server status onto onStreamState, using its on flag and url.
        mqttMasterCallback.onStreamState(ipCameraSettings.isOn, ipCameraSettings.url, subjectId)
    }

    private fun dispatchMotionDetectionSettings(enable: Boolean, isSavingVideoEnabled: Boolean, isMotionSirenEnable: Boolean, subjectId: String) {
        Timber.i("Motion Detection Settings message arrived: $enable")
        // Motion detection settings reach the listener through onSirenSettings, with the three
        // flags in the order they were received.
        mqttMasterCallback.onSirenSettings(enable, isSavingVideoEnabled, isMotionSirenEnable, subjectId)
    }

    private fun dispatchMotion(motionDetection: StatusMessageData.MotionData, subjectId: String) {
        val state = motionDetection.state
        Timber.i("Motion detection status message arrived. Status: $state")
        mqttMasterCallback.onMotionState(state, subjectId)
    }

    private fun dispatchNotifications(settings: StatusMessageData.Notifications, subjectId: String) {
        Timber.i("Notifications Settings message arrived: $settings")
        mqttMasterCallback.onNotifications(settings, subjectId)
    }

    private fun dispatchLullaby(md: ControlMessageData.PlayLullaby, subjectId: String) {
        Timber.i("onPlayLullabyTrackChanged: $md")
        // Lullaby status is unpacked into track uuid, player state and volume.
        mqttMasterCallback.onLullabyState(md.lullabyUuid, md.state, md.volume, subjectId)
    }

    private fun dispatchPlayback(data: StatusMessageData.PlaybackData, subjectId: String) {
        // Playback status becomes a storage report: the playback and landscape-warning flags,
        // hours saved, and total, free and used disk space in bytes.
        mqttMasterCallback.onStorageStatus(
            data.isPlaybackActive,
            data.hoursSaved,
            data.isPlaybackLandscapeWarningActive,
            data.totalDiskSpaceInBytes,
            data.freeDiskSpaceInBytes,
            data.usedDiskSpaceInBytes,
            subjectId
        )
    }

    override fun onRtcMessageReceived(fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
        Timber.tag("rtc").i("Rtc arrived. Sender: $fromDeviceId, subtype: $subtype, data: $data")
        // Forwards sender, subtype and data unchanged, so a null data value reaches the listener
        // as null.
        mqttMasterCallback.onRtcMessage(fromDeviceId, subtype, data)
    }

    private fun dispatchVideoPlayback(data: StatusMessageData.VideoPlaybackData, subjectId: String) {
        // Forwards the video playback flag together with the device id named in the status.
        mqttMasterCallback.onDeviceSwitchChanged(data.isActive, data.deviceId, subjectId)
    }

    /**
     * Send suspend controls from client master device to its slave(s)
     */
    suspend fun setSaveMode(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean, subjectId: String) {
        Timber.i("Set saveData for subject $subjectId")
        // The three save-mode flags travel in one SaveModeData control message, so they are always
        // sent together.
        sendControl(
            subjectId,
            ControlSubtype.SAVE_MODE,
            ControlMessageData.SaveModeData(isPowerSaveModeEnabled, isLowDataModeEnabled, isLowResolutionEnabled)
        )
    }

    suspend fun setAudioAnalysis(enable: Boolean, subjectId: String) {
        Timber.i("Set audio analysis: $enable for subject $subjectId")
        sendControl(subjectId, ControlSubtype.AUDIO_ANALYSIS_SETTINGS, ControlMessageData.AudioAnalysisSettings(enable))
    }

    suspend fun setPlayback(isPlaybackActive: Boolean, hoursSaved: Int, subjectId: String) {
        Timber.i("Set playback for subject $subjectId")
        // Sends the on/off flag and hoursSaved together in one PLAYBACK control message.
        sendControl(subjectId, ControlSubtype.PLAYBACK, ControlMessageData.PlaybackControlData(isPlaybackActive, hoursSaved))
    }

    suspend fun setVideoPlayback(enable: Boolean, subjectId: String) {
        Timber.i("Update watching playback video:$enable for $subjectId")
        // VIDEO_PLAYBACK, SPEAK_VIDEO and VIDEO controls all carry the same Video payload; only
        // the subtype, and therefore the topic, tells them apart.
        sendControl(subjectId, ControlSubtype.VIDEO_PLAYBACK, ControlMessageData.Video(enable))
    }

    /**
     * Serialises publishes on this instance's monitor, so concurrent callers of the set methods do
     * not interleave calls to mqttClone.publish. The topic is the subject id, "control" and the
     * subtype's toString(): subject "abc" with TORCH gives "abc/control/" followed by TORCH's
     * string form. Under MQTT, retained = false means the broker keeps no copy for subscribers
     * that connect later.
     */
    @Synchronized
    private fun sendControl(subjectId: String, subtype: ControlSubtype, data: Any?) {
        mqttClone.publish(
            topic = "$subjectId/control/$subtype",
            type = MessageType.CONTROL,
            subtype = subtype.toString(),
            data = data,
            retained = false,
            subjectId = subjectId
        )
    }

    /**
     * Start master MQTT client monitoring
     */
    fun startMonitoring(subjectId: String, localDeviceId: String, mqttMasterCallback: StatusListener) {
        Timber.i("Start master monitoring with subject: $subjectId on localDevice: $localDeviceId")
        // The subject is added before the callback is registered, so the first status message for
        // it already finds a route in subjectIds.
        subjectIds.add(subjectId)
        setDeviceId(localDeviceId)
        // Assigned before addCallback, so the callback cannot be registered while the lateinit
        // listener is still unset.
        this.mqttMasterCallback = mqttMasterCallback
        mqttClone.addCallback(mqttCallback)
        // Subscribes to the subject's status wildcard, which covers every level under "status",
        // and to the base topic, tagged with the subject id.
        mqttClone.subscribeSubject(statusTopics(subjectId), subjectId)
    }

    /**
     * Stop master MQTT client monitoring
     */
    fun stopMonitoring(subjectId: String, localDeviceId: String) {
        Timber.i("Stop MQTT master monitoring")
        mqttClone.registerTopics(statusTopics(subjectId))
        // The same callback serves every subject, so removing it ends status handling here for all
        // of them, not only for this subject.
        mqttClone.removeCallback(mqttCallback)
        subjectIds.remove(subjectId)
    }

    fun switchCamera(subjectId: String, orientation: Orientation?) {
        Timber.i("Switch camera to orientation $orientation for subject $subjectId")
        // Not a suspend function, unlike most of the setters, so it can be called outside a
        // coroutine; a null orientation is sent as given.
        sendControl(subjectId, ControlSubtype.NEXT_CAMERA, ControlMessageData.SwapCamera(orientation))
    }

    suspend fun setAudioThreshold(subjectId: String, threshold: Int) {
        Timber.i("Update audio threshold $threshold for subject $subjectId")
        // The threshold is sent as given; no range is checked here.
        sendControl(subjectId, ControlSubtype.AUDIO_THRESHOLD, ControlMessageData.AudioThreshold(threshold))
    }

    suspend fun setIpCameraSettings(subjectId: String, on: Boolean) {
        Timber.i("Update IP camera settings: $on for subject $subjectId")
        // The on flag goes to the CAMERA_SERVER control, which matches the status handled through
        // dispatchIpCameraSettings.
        sendControl(subjectId, ControlSubtype.CAMERA_SERVER, ControlMessageData.IpCameraSettings(on))
    }

    suspend fun setAudioListening(subjectId: String, on: Boolean) {
        Timber.i("Update listening state $on for subject $subjectId")
        sendControl(subjectId, ControlSubtype.AUDIO, ControlMessageData.Audio(on))
    }

    suspend fun setMotionDetectionSettings(
        subjectId: String, enable: Boolean, savingEnable: Boolean, sirenEnable: Boolean
    ) {
        Timber.i("Motion detection - update state '$enable' for subject '$subjectId'")
        // Sends all three motion settings in one message, matching the MOTION_DETECTION_SETTINGS
        // status handled above.
        sendControl(subjectId, ControlSubtype.MOTION_DETECTION_SETTINGS, ControlMessageData.MotionDetectionSettings(enable, savingEnable, sirenEnable))
    }

    suspend fun setNotificationSettings(subjectId: String, notificationSettings: ControlMessageData.Notifications) {
        Timber.i("Update notification settings $notificationSettings on subject $subjectId")
        // Passes the caller's Notifications object straight through as the payload.
        sendControl(subjectId, ControlSubtype.NOTIFICATIONS_SETTINGS, notificationSettings)
    }

    fun sendRtc(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
        // RTC goes to a device id rather than a subject and uses the base-class publish instead of
        // sendControl, so it does not take this instance's monitor.
        publish(toDeviceId, subtype, data)
    }

    suspend fun setSpeakVideo(subjectId: String, on: Boolean) {
        Timber.i("Update sending video state $on for subject $subjectId")
        sendControl(subjectId, ControlSubtype.SPEAK_VIDEO, ControlMessageData.Video(on))
    }

    suspend fun setTorch(subjectId: String, brightness: Byte) {
        Timber.i("Update torch state ${brightness.toInt()} for subject $subjectId")
        // Brightness is sent as a Byte, the same type that incoming TORCH status delivers through
        // onBrightness.
        sendControl(subjectId, ControlSubtype.TORCH, ControlMessageData.Torch(brightness))
    }

    fun setLullabyTrack(subjectId: String, trackUuid: String, state: ControlMessageData.LullabyPlayerState, volume: Float) {
        Timber.i("Update track with uuid:$trackUuid for subject $subjectId")
        // Not a suspend function; state and volume are sent unchecked, together with the track
        // uuid, in one PLAY_LULLABY message.
        sendControl(subjectId, ControlSubtype.PLAY_LULLABY, ControlMessageData.PlayLullaby(trackUuid, state, volume))
    }

    suspend fun setVideo(subjectId: String, on: Boolean) {
        Timber.i("Update watching video state $on for subject $subjectId")
        sendControl(subjectId, ControlSubtype.VIDEO, ControlMessageData.Video(on))
    }
}
