/*
 * Acts as the controlling side of monitoring over an MQTT clone client. It subscribes to each
 * watched subject's status topics plus this device's own topic, publishes control commands to a
 * subject, and turns incoming status and RTC messages into calls on one
 * MqttMonitoringMasterCallback. startMonitoring must run first, because it sets the local device
 * id, stores the callback and registers the clone listener before it subscribes. Arriving messages
 * go from the clone listener through a type switch to handleStatusMessage or to the base class RTC
 * handling, and each status subtype is parsed into its own data class and forwarded with its
 * subject id. subjectIds is the shared state that ties an arriving topic back to a subject.
 */
package cz.talsator.monitoring.messenger.repositories.monitoring.master

import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.clone.MqttCloneApi
import cz.talsator.monitoring.messenger.clone.MqttCloneCallback
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.ControlSubtype
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.MessageType
import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.StatusSubtype
import cz.talsator.monitoring.messenger.repositories.monitoring.BaseMqttMonitoring
import timber.log.Timber

class MqttMonitoringMasterImpl(private val mqttClone: MqttCloneApi) : BaseMqttMonitoring(mqttClone), MqttMonitoringMasterApi {

    // SubjectIds list is needed for `handleStatusMessage()` to filter status from subscribed devices only
    private val subjectIds = mutableListOf<String>()

    /**
     * One callback serves every subject, and each startMonitoring call replaces it. Clone events
     * and RTC messages read it, so they rely on startMonitoring having run first; reading a
     * lateinit property before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var mqttMasterCallback: MqttMonitoringMasterCallback

    /**
     * The same object is passed to addCallback in startMonitoring and to removeCallback in
     * stopMonitoring, so the listener that is removed is the one that was added.
     */
    private val mqttCloneCallback = object : MqttCloneCallback {
        override fun onConnectionStateChanged(state: ConnectionState, isLocalClient: Boolean, subjectId: String?) {
            Timber.d("Master connection changed to $state")
            // Events without a subject id are only logged, so the master callback hears only about
            // connections tied to a subject.
            subjectId?.let {
                mqttMasterCallback.onConnectionStateChanged(state, isLocalClient, subjectId)
            }
        }

        override fun onSubscribedTopicsChanged(allSubscribedTopics: Set<String>) {
            Timber.d("Master is subscribed to $allSubscribedTopics")
        }

        override fun onMessageArrived(message: Message, topic: String) {
            Timber.tag("MQTT-Message").d("onMessageArrived(): $message")
            // Dispatches on the message's type string. RTC goes to the base class handler and
            // STATUS goes to handleStatusMessage; any other result of stringToEnum is dropped
            // here, so control messages arriving on the subscribed topics do nothing.
            when (MessageType.stringToEnum(message.type)) {
                MessageType.RTC -> handleRtcMessage(message)
                MessageType.STATUS -> handleStatusMessage(message, topic)
                else -> Unit
            }
        }
    }

    suspend fun setSaveMode(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean, subjectId: String) {
        Timber.d("Set saveData for subject $subjectId")
        // Like the other setters, this only publishes a command. Any save mode state the subject
        // reports comes back later as a SAVE_MODE status and reaches the callback through
        // onSaveModeStatus.
        sendControlMessage(subjectId, ControlSubtype.SAVE_MODE, ControlMessageData.SaveModeData(isPowerSaveModeEnabled, isLowDataModeEnabled, isLowResolutionEnabled))
    }

    suspend fun setAudioAnalysis(enable: Boolean, subjectId: String) {
        Timber.d("Set audio analysis: $enable for subject $subjectId")
        sendControlMessage(subjectId, ControlSubtype.AUDIO_ANALYSIS_SETTINGS, ControlMessageData.AudioAnalysisSettings(enable))
    }

    suspend fun setPlayback(isPlaybackActive: Boolean, hoursSaved: Int, subjectId: String) {
        Timber.d("Set playback for subject $subjectId")
        sendControlMessage(subjectId, ControlSubtype.PLAYBACK, ControlMessageData.PlaybackControlData(isPlaybackActive, hoursSaved))
    }

    suspend fun setWatchingPlayback(enable: Boolean, subjectId: String) {
        Timber.d("Update watching playback video:$enable for $subjectId")
        // VIDEO_PLAYBACK reuses the Video payload that is also sent for VIDEO and SPEAK_VIDEO, so
        // only the subtype in the topic tells these commands apart.
        sendControlMessage(subjectId, ControlSubtype.VIDEO_PLAYBACK, ControlMessageData.Video(enable))
    }

    /**
     * Unpacks the three flags in the same order that setSaveMode sends them.
     */
    private fun onSaveModeStatus(statusSaveData: StatusMessageData.SaveModeData, subjectId: String) {
        mqttMasterCallback.onSaveModeChanged(
            statusSaveData.isPowerSaveModeEnabled,
            statusSaveData.isLowDataModeEnabled,
            statusSaveData.isLowResolutionEnabled,
            subjectId,
        )
    }

    fun startMonitoring(subjectId: String, localDeviceId: String, mqttMasterCallback: MqttMonitoringMasterCallback) {
        Timber.d("Start master monitoring with subject: $subjectId on localDevice: $localDeviceId")
        // The subject is added before subscribing, so status messages that arrive right after the
        // subscribe already find their subject in handleStatusMessage. No duplicate check is made.
        subjectIds.add(subjectId)
        // This must come before the subscribe, because getSubscriptionTopics asks the base class
        // for the local device topic built from this id.
        setLocalDeviceId(localDeviceId)
        // Overwrites the callback of any subject started earlier, so all subjects report to the
        // most recent callback.
        this.mqttMasterCallback = mqttMasterCallback
        mqttClone.addCallback(mqttCloneCallback)
        // Example: subject "s1" subscribes to "s1/status/#" and to the local device topic, with
        // "s1" passed along as the subscription's subject id.
        mqttClone.subscribe(getSubscriptionTopics(subjectId), subjectId)
    }

    fun stopMonitoring(subjectId: String, localDeviceId: String) {
        Timber.d("Stop MQTT master monitoring")
        // The set also contains the local device topic, which is the same for every subject
        // monitored by this instance.
        mqttClone.unsubscribe(getSubscriptionTopics(subjectId))
        // Removes the single shared listener, whatever subjects are still listed in subjectIds.
        mqttClone.removeCallback(mqttCloneCallback)
        // remove drops only the first equal entry, so a subject started twice stays listed once.
        subjectIds.remove(subjectId)
    }

    fun switchCamera(subjectId: String, orientation: Orientation?) {
        Timber.d("Switch camera to orientation $orientation for subject $subjectId")
        // Unlike most of the setters this function does not suspend. A null orientation is passed
        // through to SwapCamera unchanged.
        sendControlMessage(subjectId, ControlSubtype.NEXT_CAMERA, ControlMessageData.SwapCamera(orientation))
    }

    suspend fun setAudioThreshold(subjectId: String, threshold: Int) {
        Timber.d("Update audio threshold $threshold for subject $subjectId")
        sendControlMessage(subjectId, ControlSubtype.AUDIO_THRESHOLD, ControlMessageData.AudioThreshold(threshold))
    }

    suspend fun setIpCameraSettings(subjectId: String, on: Boolean) {
        Timber.d("Update IP camera settings: $on for subject $subjectId")
        sendControlMessage(subjectId, ControlSubtype.CAMERA_SERVER, ControlMessageData.IpCameraSettings(on))
    }

    suspend fun setListeningState(subjectId: String, on: Boolean) {
        Timber.d("Update listening state $on for subject $subjectId")
        sendControlMessage(subjectId, ControlSubtype.AUDIO, ControlMessageData.Audio(on))
    }

    suspend fun setMotionDetection(
        subjectId: String,
        enable: Boolean,
        savingEnable: Boolean,
        sirenEnable: Boolean,
        intensity: MotionDetectionIntensity
    ) {
        Timber.d("Motion detection - update state '$enable' for subject '$subjectId'")
        sendControlMessage(subjectId, ControlSubtype.MOTION_DETECTION_SETTINGS,
            ControlMessageData.MotionDetectionSettings(
                enable,
                savingEnable,
                sirenEnable,
                intensity
            )
        )
    }

    suspend fun setNotifications(subjectId: String, notificationSettings: ControlMessageData.Notifications) {
        Timber.d("Update notification settings $notificationSettings on subject $subjectId")
        sendControlMessage(subjectId, ControlSubtype.NOTIFICATIONS_SETTINGS, notificationSettings)
    }

    fun sendRtcMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
        // Goes through the base class publisher rather than sendControlMessage, so no "control"
        // subject topic is built for it.
        publishRtcMessage(toDeviceId, subtype, data)
    }

    suspend fun setSendingVideo(subjectId: String, on: Boolean) {
        Timber.d("Update sending video state $on for subject $subjectId")
        sendControlMessage(subjectId, ControlSubtype.SPEAK_VIDEO, ControlMessageData.Video(on))
    }

    suspend fun setTorch(subjectId: String, brightness: Byte) {
        Timber.d("Update torch state $brightness for subject $subjectId")
        // The brightness is a Kotlin Byte, so only values from -128 to 127 can be sent.
        sendControlMessage(subjectId, ControlSubtype.TORCH, ControlMessageData.Torch(brightness))
    }

    fun setLullabyTrack(subjectId: String, trackUuid: String, state: ControlMessageData.LullabyPlayerState, volume: Float) {
        Timber.d("Update track with uuid:$trackUuid for subject $subjectId")
        // PlayLullaby is also the class that LULLABY status messages are parsed into, so track,
        // state and volume travel in one shape both ways.
        sendControlMessage(subjectId, ControlSubtype.PLAY_LULLABY, ControlMessageData.PlayLullaby(trackUuid, state, volume))
    }

    suspend fun setWatchingVideo(subjectId: String, on: Boolean) {
        Timber.d("Update watching video state $on for subject $subjectId")
        sendControlMessage(subjectId, ControlSubtype.VIDEO, ControlMessageData.Video(on))
    }

    /**
     * Overrides the base class hook and forwards the message unchanged. It reads
     * mqttMasterCallback, so startMonitoring must have set it.
     */
    override fun onRtcMessageArrived(fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
        Timber.tag("rtc").d("Rtc arrived. Sender: $fromDeviceId, subtype: $subtype, data: $data")
        mqttMasterCallback.onRtcMessage(fromDeviceId, subtype, data)
    }

    @Synchronized
    private fun sendControlMessage(subjectId: String, subtype: ControlSubtype, data: Any?) {
        // @Synchronized serialises publishes from this instance across threads. Example: subject
        // "s1" and a subtype whose toString is T give the topic "s1/control/T", and the same
        // string is sent as the message subtype.
        mqttClone.publish("$subjectId/control/$subtype", MessageType.CONTROL, subtype.toString(), data, false, subjectId)
    }

    private fun handleStatusMessage(message: Message, topic: String) {
        // Matching is by the subject id followed by a slash, in list order, so the first subject
        // whose id is the topic's first level wins; a topic from no listed subject is dropped
        // before any parsing. Example: with subjects ["s1"], the topic "s1/status/x" resolves to s1.
        val subjectId = subjectIds.firstOrNull { topic.startsWith("$it/") } ?: return
        // Each branch parses message.data into the data class for its subtype. The whole when
        // feeds the elvis below: branches using if/else or {} yield Unit, while a null subtype
        // yields null, as do the ?.let branches when parseData returns null. Those null cases end
        // in the unhandled-subtype log.
        when (StatusSubtype.stringToEnum(message.subtype)) {
            StatusSubtype.STATE -> mqttClone.parseData(message.data, StatusMessageData.Active::class.java).let {
                if (it == null) {
                    Timber.d("Active status data is null!")
                } else {
                    onActiveStatus(it, subjectId)
                }
            }
            StatusSubtype.AUDIO_LEVEL -> mqttClone.parseData(message.data, StatusMessageData.AudioLevel::class.java).let {
                if (it == null) {
                    Timber.d("Audio level data is null!")
                } else {
                    onAudioLevelStatus(it.audioLevel, subjectId)
                }
            }
            StatusSubtype.AUDIO_THRESHOLD -> mqttClone.parseData(message.data, StatusMessageData.AudioThreshold::class.java).let {
                if (it == null) {
                    Timber.d("Audio threshold data is null!")
                } else {
                    onAudioThresholdStatus(it.audioThreshold, subjectId)
                }
            }
            StatusSubtype.TORCH -> mqttClone.parseData(message.data, StatusMessageData.Torch::class.java).let {
                if (it == null) {
                    Timber.d("Torch brightness data is null!")
                } else {
                    onTorchStatus(it.value, subjectId)
                }
            }
            StatusSubtype.CURRENT_CAMERA_ID -> mqttClone.parseData(message.data, StatusMessageData.Camera::class.java).let {
                if (it == null) {
                    Timber.d("Camera status data is null!")
                } else {
                    onCameraStatus(it, subjectId)
                }
            }
            StatusSubtype.BATTERY -> mqttClone.parseData(message.data, StatusMessageData.Battery::class.java).let {
                if (it == null) {
                    Timber.d("Battery status data is null!")
                } else {
                    onBatteryStatus(it, subjectId)
                }
            }
            StatusSubtype.NOTIFICATION_SETTINGS -> mqttClone.parseData(message.data, StatusMessageData.Notifications::class.java).let {
                if (it == null) {
                    Timber.d("Notifications status data is null!")
                } else {
                    onNotificationsStatus(it, subjectId)
                }
            }
            StatusSubtype.MOTION_DETECTION_SETTINGS -> mqttClone.parseData(message.data, StatusMessageData.MotionDetectionSettings::class.java).let {
                if (it == null) {
                    Timber.d("Motion detection settings data is null!")
                } else {
                    onMotionDetectionSettingsStatus(
                        it.enable,
                        it.isSavingVideoEnabled,
                        it.isMotionSirenEnabled,
                        it.motionDetectionIntensity ?: MotionDetectionIntensity.MEDIUM, subjectId
                    )
                }
            }
            StatusSubtype.CONNECTIVITY -> mqttClone.parseData(message.data, StatusMessageData.Connectivity::class.java).let {
                if (it == null) {
                    Timber.d("Connectivity status data is null!")
                } else {
                    onConnectivityStatus(it, subjectId)
                }
            }
            StatusSubtype.VPN -> mqttClone.parseData(message.data, StatusMessageData.Vpn::class.java).let {
                if (it == null) {
                    Timber.d("Vpn status data is null!")
                } else {
                    // VPN status is not tied to a subject when handled and is only logged.
                    onVpnStatus(it)
                }
            }
            StatusSubtype.MOTION -> mqttClone.parseData(message.data, StatusMessageData.MotionData::class.java).let {
                if (it == null) {
                    Timber.d("Motion detection status data is null!")
                } else {
                    onMotionStatus(it, subjectId)
                }
            }
            StatusSubtype.SPEAK -> mqttClone.parseData(message.data, StatusMessageData.SpeakData::class.java).let {
                if (it == null) {
                    Timber.d("Speak status data is null!")
                } else {
                    onSpeakStatus(it, subjectId)
                }
            }
            // LULLABY status reuses the control payload class PlayLullaby instead of a
            // StatusMessageData type.
            StatusSubtype.LULLABY -> mqttClone.parseData(message.data, ControlMessageData.PlayLullaby::class.java)?.let {
                onLullabyStatus(it, subjectId)
            }
            StatusSubtype.CAMERA_SERVER -> mqttClone.parseData(message.data, StatusMessageData.IpCameraSettings::class.java)?.let {
                onIpCameraStatus(it, subjectId)
            }
            null -> null
            // A known subtype that is accepted and ignored; {} yields Unit, so it is not logged as
            // unhandled.
            StatusSubtype.TORCH_AVAILABLE -> {}
            StatusSubtype.SAVE_MODE -> mqttClone.parseData(message.data, StatusMessageData.SaveModeData::class.java)?.let {
                onSaveModeStatus(it, subjectId)
            }
            StatusSubtype.PLAYBACK -> mqttClone.parseData(message.data, StatusMessageData.PlaybackData::class.java)?.let {
                onPlaybackStatus(it, subjectId)
            }
            StatusSubtype.VIDEO_PLAYBACK -> mqttClone.parseData(message.data, StatusMessageData.VideoPlaybackData::class.java)?.let {
                onVideoPlaybackStatus(it, subjectId)
            }
            StatusSubtype.AUDIO_ANALYSIS_SETTINGS -> mqttClone.parseData(message.data, StatusMessageData.AudioAnalysisSettings::class.java)?.let {
                onAudioAnalysisStatus(it, subjectId)
            }
        } ?: run {
            // This is also reached when a ?.let branch gets null from parseData, so the log can
            // name a known subtype.
            Timber.tag("MqttMonitoringMaster\$handleStatusMessage").e("Unhandled status message subtype: ${message.subtype}")
        }
    }

    private fun getSubscriptionTopics(subjectId: String): Set<String> {
        // The # is the MQTT multi-level wildcard, so "s1/status/#" covers every status subtopic of
        // s1. The second topic depends on the local device id set in startMonitoring.
        return setOf(
            "$subjectId/status/#",
            getLocalDeviceTopic(),
        )
    }

    private fun onActiveStatus(status: StatusMessageData.Active, subjectId: String) {
        Timber.d("Active state status message arrived. Status: ${status.activity}")
        mqttMasterCallback.onActiveStateChanged(status.activity, subjectId)
    }

    private fun onAudioAnalysisStatus(data: StatusMessageData.AudioAnalysisSettings, subjectId: String) {
        mqttMasterCallback.onAudioAnalysisChanged(data.enable, subjectId)
    }

    private fun onAudioLevelStatus(audioLevel: Int, subjectId: String) {
        Timber.d("Audio level status message arrived. Status: $audioLevel")
        mqttMasterCallback.onAudioLevelChanged(audioLevel, subjectId)
    }

    private fun onAudioThresholdStatus(audioThreshold: Int, subjectId: String) {
        Timber.d("Audio threshold status message arrived. Status: $audioThreshold")
        mqttMasterCallback.onAudioThresholdChanged(audioThreshold, subjectId)
    }

    private fun onBatteryStatus(batteryStatus: StatusMessageData.Battery, subjectId: String) {
        Timber.d("Battery status message arrived. Status: $batteryStatus")
        mqttMasterCallback.onBatteryChanged(batteryStatus, subjectId)
    }

    private fun onCameraStatus(camera: StatusMessageData.Camera, subjectId: String) {
        Timber.d("Camera status message arrived. Status: $camera")
        // Only the camera id is forwarded; the rest of the Camera payload appears only in the log.
        mqttMasterCallback.onCameraChanged(camera.id, subjectId)
    }

    private fun onConnectivityStatus(connectivity: StatusMessageData.Connectivity, subjectId: String) {
        Timber.d("Connectivity status message arrived. State: $connectivity")
        // Only the connectivity type is forwarded to the callback.
        mqttMasterCallback.onConnectivityChanged(connectivity.type, subjectId)
    }

    private fun onIpCameraStatus(data: StatusMessageData.IpCameraSettings, subjectId: String) {
        // Forwards the on flag together with the url from the payload.
        mqttMasterCallback.onIpCameraChanged(data.isOn, data.url, subjectId)
    }

    private fun onMotionDetectionSettingsStatus(
        enabled: Boolean,
        savingEnabled: Boolean,
        sirenEnabled: Boolean,
        intensity: MotionDetectionIntensity,
        subjectId: String
    ) {
        Timber.d("Motion Detection Settings message arrived: $enabled")
        mqttMasterCallback.onMotionDetectionSettingsChanged(enabled, savingEnabled, sirenEnabled, intensity, subjectId)
    }

    private fun onMotionStatus(motionDetection: StatusMessageData.MotionData, subjectId: String) {
        val state = motionDetection.state
        Timber.d("Motion detection status message arrived. Status: $state")
        mqttMasterCallback.onMotionStateChanged(state, subjectId)
    }

    private fun onNotificationsStatus(settings: StatusMessageData.Notifications, subjectId: String) {
        Timber.d("Notifications Settings message arrived: $settings")
        mqttMasterCallback.onNotificationSettingsChanged(settings, subjectId)
    }

    private fun onLullabyStatus(data: ControlMessageData.PlayLullaby, subjectId: String) {
        Timber.d("onPlayLullabyTrackChanged: $data")
        // The payload field lullabyUuid is forwarded as the track id, matching trackUuid in
        // setLullabyTrack.
        mqttMasterCallback.onLullabyChanged(data.lullabyUuid, data.state, data.volume, subjectId)
    }

    private fun onPlaybackStatus(data: StatusMessageData.PlaybackData, subjectId: String) {
        // Besides the two fields that setPlayback sends, the status carries a landscape warning
        // flag and three disk space byte counts, all forwarded unchanged.
        mqttMasterCallback.onPlaybackChanged(
            data.isPlaybackActive,
            data.hoursSaved,
            data.isPlaybackLandscapeWarningActive,
            data.totalDiskSpaceInBytes,
            data.freeDiskSpaceInBytes,
            data.usedDiskSpaceInBytes,
            subjectId
        )
    }

    private fun onSpeakStatus(speak: StatusMessageData.SpeakData, subjectId: String) {
        // Speak status is logged only; nothing reaches the master callback.
        Timber.d("Speak status message arrived: $subjectId, ${speak.deviceId}, ${speak.isActive}")
    }

    private fun onTorchStatus(brightness: Byte, subjectId: String) {
        Timber.d("Torch status message arrived. Brightness: $brightness")
        mqttMasterCallback.onTorchChanged(brightness, subjectId)
    }

    private fun onVideoPlaybackStatus(data: StatusMessageData.VideoPlaybackData, subjectId: String) {
        // Forwards the active flag and the deviceId from the payload, alongside the subject taken
        // from the topic.
        mqttMasterCallback.onVideoPlaybackChanged(data.isActive, data.deviceId, subjectId)
    }

    private fun onVpnStatus(vpn: StatusMessageData.Vpn) {
        Timber.d("VPN status message arrived. Status: ${vpn.vpn}")
    }
}
