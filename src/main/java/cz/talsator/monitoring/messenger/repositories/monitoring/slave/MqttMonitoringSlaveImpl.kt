/*
 * Runs the monitored-device (slave) side of MQTT monitoring. It subscribes to one subject's status
 * and control topics plus the local device's own topic, parses each incoming message by type and
 * subtype, and forwards the typed values to a MqttMonitoringSlaveCallback. It also publishes the
 * device's state back to the subject's status topics through one synchronized sender.
 * startMonitoring must run before any other call, because the ids, the callback and the topic
 * strings all depend on it. Topic strings are built on each access from the current subjectId.
 */
package cz.talsator.monitoring.messenger.repositories.monitoring.slave

import cz.talsator.monitoring.messenger.clone.MqttCloneApi
import cz.talsator.monitoring.messenger.clone.MqttCloneCallback
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.ControlSubtype
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.MessageType
import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.StatusSubtype
import cz.talsator.monitoring.messenger.repositories.monitoring.BaseMqttMonitoring
import timber.log.Timber

/**
 * Builds on BaseMqttMonitoring for RTC traffic and localDeviceId, and uses mqttClone both to
 * publish and to parse incoming JSON-like payloads into typed data classes.
 */
internal open class MqttMonitoringSlaveImpl(
        private val mqttClone: MqttCloneApi,
) : BaseMqttMonitoring(mqttClone), MqttMonitoringSlaveApi {

    /**
     * Assigned only in startMonitoring. Every handler and onRtcMessage dereferences it, so a
     * message or RTC call before start throws UninitializedPropertyAccessException.
     */
    private lateinit var mqttSlaveCallback: MqttMonitoringSlaveCallback
    /**
     * Set in startMonitoring and blanked to an empty string in stopMonitoring. The topics below
     * are built from its current value.
     */
    protected lateinit var subjectId: String

    /**
     * For subjectId "abc" this is "abc/status". It must not be read before startMonitoring sets
     * subjectId.
     */
    private val statusTopic: String get() =
        "$subjectId/status"
    /**
     * Built as statusTopic, a slash, then the subtype's string form. This is the only status topic
     * the slave listens to, besides notification settings.
     */
    private val audioThresholdTopic: String get() =
        "$statusTopic/${StatusSubtype.AUDIO_THRESHOLD}"

    private val notificationSettingsTopic: String get() =
        "$statusTopic/${StatusSubtype.NOTIFICATION_SETTINGS}"
    private val controlTopics: Set<String> get() =
        // Gives one topic per ControlSubtype entry, such as "abc/control/<subtype>". The
        // LinkedHashSet keeps the enum's declaration order.
        ControlSubtype.entries.mapTo(LinkedHashSet()) { "$subjectId/control/$it" }

    private val subscribedTopics: Set<String> get() =
        // Adds localDeviceId as a raw topic so messages addressed to this device arrive too.
        // stopMonitoring unsubscribes before it blanks the ids, so it removes exactly what was
        // subscribed.
        setOf(audioThresholdTopic, notificationSettingsTopic, localDeviceId) + controlTopics

    /**
     * Held in one field so that removeCallback in stopMonitoring receives the same instance that
     * addCallback registered.
     */
    private val mqttCloneCallback = object : MqttCloneCallback {
        // Only logs. Connection changes do not alter this class's state.
        override fun onConnectionChanged(state: ConnectionState, isLocalClient: Boolean, subjectId: String?) {
            Timber.d("Slave connection changed to $state (Local: $isLocalClient)")
        }

        override fun onSubscribedTopics(allSubscribedTopics: Set<String>) {
            Timber.d("Slave is subscribed to $allSubscribedTopics")
        }

        /**
         * Dispatches incoming messages by their type
         */
        override fun onMessageArrived(message: Message, topic: String) {
            Timber.tag("MQTT-Message").d("onMessageArrived(): $message")
            // An unknown or null type falls to the empty else branch and is dropped. The topic
            // argument plays no part in dispatch.
            when (MessageType.stringToEnum(message.type)) {
                MessageType.STATUS -> handleStatusMessage(message)
                MessageType.CONTROL -> handleControlMessage(message)
                MessageType.RTC -> handleRtcMessage(message)
                else -> {}
            }
        }
    }
    /**
     * Of all status subtypes, only AUDIO_THRESHOLD is acted on. An unrecognised subtype string
     * gives null from stringToEnum and is ignored without a log.
     */
    private fun handleStatusMessage(message: Message) {
        StatusSubtype.stringToEnum(message.subtype)?.let { subtype ->
            when (subtype) {
                StatusSubtype.AUDIO_THRESHOLD -> {
                    // parseData yielding null, for example on a malformed payload, only produces a
                    // warning and no callback.
                    mqttClone.parseData(message.data, StatusMessageData.AudioThreshold::class.java)?.let {
                        handleAudioThreshold(it.audioThreshold)
                    } ?: Timber.w("Audio threshold data is null!")
                }
                else -> {}
            }
        }
    }

    /**
     * senderDeviceId is the message's sender, so the callback can tell which viewer asked for
     * audio.
     */
    private fun handleAudioMessage(enable: Boolean, senderDeviceId: String) {
        Timber.d("Audio message arrived. Enable: $enable")
        mqttSlaveCallback.onAudioChanged(enable, senderDeviceId)
    }

    private fun handleCallToMonitor(data: ControlMessageData.CallToMonitorData) {
        mqttSlaveCallback.onCallToMonitor(data.subjectId, data.deviceId)
    }

    private fun handleIpCameraSettings(data: ControlMessageData.IpCameraSettings) {
        mqttSlaveCallback.onIpCameraSettings(data.isOn)
    }

    private fun handleMotionDetectionSettings(enable: Boolean, savingEnabled: Boolean, sirenEnabled: Boolean, motionDetectionIntensity: MotionDetectionIntensity) {
        Timber.d("Motion detection message arrived. Enable: $enable")
        mqttSlaveCallback.onMotionDetectionSettings(enable, savingEnabled, sirenEnabled, motionDetectionIntensity)
    }

    /**
     * Echoes the received settings as a NOTIFICATION_SETTINGS status before notifying the
     * callback, so other subscribers see the new settings even if the callback does nothing.
     */
    private fun handleNotificationsSettings(notificationsSettings: ControlMessageData.Notifications) {
        Timber.d("Notification Settings control message arrived: $notificationsSettings")
        sendStatus(StatusSubtype.NOTIFICATION_SETTINGS, notificationsSettings)
        mqttSlaveCallback.onNotificationsSettings(notificationsSettings)
    }

    private fun handlePlayLullaby(data: ControlMessageData.PlayLullaby) {
        mqttSlaveCallback.onPlayLullaby(data.lullabyUuid, data.state, data.volume)
    }

    private fun handlePlaybackControl(data: ControlMessageData.PlaybackControlData) {
        mqttSlaveCallback.onPlaybackControl(data.isPlaybackActive, data.hoursSaved)
    }

    private fun handleSaveMode(data: ControlMessageData.SaveModeData) {
        mqttSlaveCallback.onSaveMode(data.isPowerSaveModeEnabled, data.isLowDataModeEnabled, data.isLowResolutionEnabled)
    }

    private fun handleSpeakVideo(enable: Boolean, senderDeviceId: String) {
        Timber.d("Speak video message arrived. Enable: $enable")
        mqttSlaveCallback.onSpeakVideo(enable, senderDeviceId)
    }

    /**
     * Accepts null so that a control message without parsable data still triggers a camera switch,
     * with a null orientation.
     */
    private fun handleNextCamera(data: ControlMessageData.SwapCamera?) {
        val deviceCameraOrientation = data?.deviceCameraOrientation
        Timber.d("Next camera control message arrived: $deviceCameraOrientation.")
        mqttSlaveCallback.onNextCamera(deviceCameraOrientation)
    }

    private fun handleTakeSnapshot(subjectId: String) {
        Timber.d("Take snapshot message arrived. SubjectId: $subjectId")
        mqttSlaveCallback.onTakeSnapshot(subjectId)
    }

    private fun handleAudioThreshold(threshold: Int) {
        Timber.d("Audio threshold control message arrived. Audio threshold: $threshold")
        mqttSlaveCallback.onAudioThreshold(threshold)
    }

    private fun handleTorch(torch: ControlMessageData.Torch) {
        Timber.d("Torch toggle control message arrived. Torch: $torch")
        // Clamps the requested value to 0..100 before it reaches the callback. For example, 150
        // becomes 100 and -5 becomes 0.
        mqttSlaveCallback.onTorch(torch.value.coerceIn(0, 100))
    }

    private fun handleVideo(enable: Boolean, senderDeviceId: String) {
        Timber.d("Video message arrived. Enable: $enable")
        mqttSlaveCallback.onVideo(enable, senderDeviceId)
    }

    /**
     * Uses the same log text as handleVideo but routes to onVideoPlayback.
     */
    private fun handleVideoPlayback(enable: Boolean,senderDeviceId: String) {
        Timber.d("Video message arrived. Enable: $enable")
        mqttSlaveCallback.onVideoPlayback(enable, senderDeviceId)
    }

    @Synchronized
    private fun sendStatus(subtype: StatusSubtype, data: Any?) {
        // For subtype BATTERY the topic is statusTopic, a slash, then that subtype's string form,
        // and the same string is the message subtype. The final argument is always true for status
        // messages.
        mqttClone.sendMessage(statusTopic + "/$subtype", MessageType.STATUS, subtype.toString(), data, true)
    }

    /**
     * Although declared suspend, it calls the blocking, non-suspending sendStatus directly. The
     * same holds for the other suspend update methods below.
     */
    suspend fun updateAudioLevel(audioLevel: Int) {
        Timber.d("Update audio level $audioLevel of subject $subjectId")
        sendStatus(StatusSubtype.AUDIO_LEVEL, StatusMessageData.AudioLevel(audioLevel))
    }

    suspend fun updateAudioThreshold(threshold: Int) {
        Timber.d("Update audio threshold $threshold on subject $subjectId")
        sendStatus(StatusSubtype.AUDIO_THRESHOLD, StatusMessageData.AudioThreshold(threshold))
    }

    suspend fun updateBatteryStatus(battery: StatusMessageData.Battery) {
        Timber.d("Update battery status: $battery on $subjectId")
        sendStatus(StatusSubtype.BATTERY, battery)
    }

    suspend fun updateConnectivityState(connectivity: ConnectivityState) {
        Timber.d("Update connectivity state $connectivity on subject $subjectId")
        sendStatus(StatusSubtype.CONNECTIVITY, StatusMessageData.Connectivity(connectivity))
    }

    suspend fun updateMotionState(motion: MotionState) {
        Timber.d("Update motion detection status: $motion on $subjectId")
        // Stamps the payload with the sender's current epoch milliseconds at send time, not at the
        // time of detection.
        sendStatus(StatusSubtype.MOTION, StatusMessageData.MotionData(motion, System.currentTimeMillis()))
    }

    suspend fun updateMotionDetectionSettings(enable: Boolean, savingEnabled: Boolean, sirenEnabled: Boolean, motionDetectionIntensity: MotionDetectionIntensity) {
        Timber.d("Motion detection - update state $enable for subject $subjectId")
        sendStatus(StatusSubtype.MOTION_DETECTION_SETTINGS, StatusMessageData.MotionDetectionSettings(enable, savingEnabled, sirenEnabled, motionDetectionIntensity))
    }

    suspend fun updateNotificationsSettings(notification: StatusMessageData.Notifications) {
        Timber.d("Update notifications settings $notification of subject $subjectId")
        sendStatus(StatusSubtype.NOTIFICATION_SETTINGS, notification)
    }

    /**
     * Sends the playback flags and disk figures unchanged. No consistency check is made between
     * total, free and used bytes.
     */
    suspend fun updatePlaybackData(isPlaybackActive: Boolean, hoursSaved: Int, isPlaybackLandscapeWarningActive: Boolean, totalDiskSpaceInBytes: Long, freeDiskSpaceInBytes: Long, usedDiskSpaceInBytes: Long) {
        sendStatus(StatusSubtype.PLAYBACK, StatusMessageData.PlaybackData(isPlaybackActive, hoursSaved, isPlaybackLandscapeWarningActive, totalDiskSpaceInBytes, freeDiskSpaceInBytes, usedDiskSpaceInBytes))
    }

    suspend fun updateActiveState(activeState: ActiveState) {
        Timber.d("Update state $activeState on subject $subjectId")
        sendStatus(StatusSubtype.STATE, StatusMessageData.Active(activeState))
    }

    suspend fun updateVideoPlayback(on: Boolean, deviceId: String?) {
        sendStatus(StatusSubtype.VIDEO_PLAYBACK, StatusMessageData.VideoPlaybackData(on, deviceId))
    }

    /**
     * The when is used as an expression, and its value is only checked for null. Branches that end
     * with an elvis log always give Unit, but branches that end in a bare ?.let give null when
     * parsing fails. Those parse failures therefore also reach the "Unhandled control message
     * subtype" error.
     */
    private fun handleControlMessage(message: Message) {
        when (ControlSubtype.stringToEnum(message.subtype)) {
            ControlSubtype.TORCH -> {
                mqttClone.parseData(message.data, ControlMessageData.Torch::class.java)?.let {
                    handleTorch(it)
                } ?: Timber.d("Torch data is null!")
            }
            // Accepted subtype with no action; the empty block yields Unit, so no error is logged.
            ControlSubtype.AUDIO_ANALYSIS_SETTINGS -> {
            }
            ControlSubtype.AUDIO_THRESHOLD -> {
                mqttClone.parseData(message.data, ControlMessageData.AudioThreshold::class.java)?.let {
                    handleAudioThreshold(it.audioThreshold)
                } ?: Timber.d("Audio threshold is null!")
            }
            ControlSubtype.NOTIFICATIONS_SETTINGS -> {
                mqttClone.parseData(message.data, ControlMessageData.Notifications::class.java)?.let {
                    handleNotificationsSettings(it)
                } ?: Timber.d("Notifications settings data is null!")
            }
            ControlSubtype.NEXT_CAMERA -> {
                mqttClone.parseData(message.data, ControlMessageData.SwapCamera::class.java)?.let {
                    handleNextCamera(it)
                } ?: run {
                    Timber.d("Kick data is null!")
                    handleNextCamera(null)
                }
            }
            ControlSubtype.MOTION_DETECTION_SETTINGS -> {
                mqttClone.parseData(message.data, ControlMessageData.MotionDetectionSettings::class.java)?.let {
                    handleMotionDetectionSettings(it.enable, it.isSavingVideoEnabled, it.isMotionSirenEnabled, it.motionDetectionIntensity)
                } ?: Timber.d("Motion detection settings data is null!")
            }
            ControlSubtype.VIDEO -> {
                mqttClone.parseData(message.data, ControlMessageData.Video::class.java)?.let {
                    // message.sender is passed along so the callback knows which device requested
                    // video. SPEAK_VIDEO and VIDEO_PLAYBACK reuse the same Video payload class.
                    handleVideo(it.enable, message.sender)
                } ?: Timber.d("Video data is null!")
            }
            ControlSubtype.AUDIO -> {
                mqttClone.parseData(message.data, ControlMessageData.Audio::class.java)?.let {
                    handleAudioMessage(it.enable, message.sender)
                } ?: Timber.d("Audio data is null!")
            }
            ControlSubtype.TAKE_SNAPSHOT -> {
                mqttClone.parseData(message.data, ControlMessageData.TakeSnapshot::class.java)?.let {
                    handleTakeSnapshot(it.subjectId)
                } ?: Timber.d("Take snapshot data is null!")
            }
            ControlSubtype.SPEAK_VIDEO -> {
                mqttClone.parseData(message.data, ControlMessageData.Video::class.java)?.let {
                    handleSpeakVideo(it.enable, message.sender)
                } ?: Timber.d("Speak video data is null!")
            }
            ControlSubtype.PLAY_LULLABY -> {
                mqttClone.parseData(message.data, ControlMessageData.PlayLullaby::class.java)?.let {
                    handlePlayLullaby(it)
                }
            }
            ControlSubtype.CAMERA_SERVER -> {
                mqttClone.parseData(message.data, ControlMessageData.IpCameraSettings::class.java)?.let {
                    handleIpCameraSettings(it)
                }
            }
            ControlSubtype.CALL_TO_MONITOR -> {
                mqttClone.parseData(message.data, ControlMessageData.CallToMonitorData::class.java)?.let {
                    handleCallToMonitor(it)
                }
            }
            ControlSubtype.SAVE_MODE -> {
                mqttClone.parseData(message.data, ControlMessageData.SaveModeData::class.java)?.let {
                    handleSaveMode(it)
                }
            }
            ControlSubtype.PLAYBACK -> {
                mqttClone.parseData(message.data, ControlMessageData.PlaybackControlData::class.java)?.let {
                    handlePlaybackControl(it)
                }
            }
            ControlSubtype.VIDEO_PLAYBACK -> {
                mqttClone.parseData(message.data, ControlMessageData.Video::class.java)?.let {
                    handleVideoPlayback(it.enable, message.sender)
                } ?: Timber.d("Video data is null!")
            }
            // An unrecognised subtype string gives null here, which the also block below logs as
            // an error.
            null -> null
        }.also { data ->
            if (data == null) {
                Timber.tag("MqttMonitoringSlave\$handleControlMessage").e("Unhandled control message subtype: ${message.subtype}")
            }
        }
    }

    /**
     * The order matters. The ids and callback are stored first, because subscribedTopics reads
     * subjectId and localDeviceId inside subscribe, and messages may arrive as soon as the
     * callback is registered.
     */
    fun startMonitoring(subjectId: String, localDeviceId: String, mqttSlaveCallback: MqttMonitoringSlaveCallback) {
        Timber.d("Start slave monitoring of subjectId: $subjectId on localDeviceId: $localDeviceId")
        this.subjectId = subjectId
        this.localDeviceId = localDeviceId
        this.mqttSlaveCallback = mqttSlaveCallback
        this.mqttClone.addCallback(mqttCloneCallback)
        // subjectId is passed alongside the topic set built from it.
        this.mqttClone.subscribe(subscribedTopics, subjectId)
    }

    /**
     * Unsubscribes the current subject's topics, then blanks the ids but keeps the callback. A
     * later startMonitoring with a different subjectId uses that subject's topics.
     */
    fun stopMonitoring() {
        this.mqttClone.unsubscribe(subscribedTopics)
        this.subjectId = ""
        this.localDeviceId = ""
        this.mqttClone.removeCallback(mqttCloneCallback)
    }

    /**
     * Called by the base class for RTC traffic. It passes the sender, subtype and possibly null
     * data straight to the callback, so startMonitoring must have run first.
     */
    override fun onRtcMessage(fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
        Timber.tag("rtc").d("Rtc message arrived. Sender: $fromDeviceId, subtype: $subtype, data: $data")
        mqttSlaveCallback.onRtc(fromDeviceId, subtype, data)
    }

    /**
     * Not a suspend function, unlike the earlier update methods, but it publishes through the same
     * synchronized sendStatus.
     */
    fun updateCurrentCameraId(currentCameraId: String) {
        Timber.d("Update current camera Id=$currentCameraId of subject $subjectId")
        sendStatus(StatusSubtype.CURRENT_CAMERA_ID, StatusMessageData.Camera(currentCameraId))
    }

    /**
     * Delegates to the base class's sendRtc, with no status topic involved.
     */
    fun sendRtcMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
        sendRtc(toDeviceId, subtype, data)
    }

    fun updateSaveMode(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean) {
        sendStatus(StatusSubtype.SAVE_MODE, StatusMessageData.SaveModeData(isPowerSaveModeEnabled, isLowDataModeEnabled, isLowResolutionEnabled))
    }

    /**
     * The brightness is sent as given. No range clamp is applied here, unlike the 0..100 clamp on
     * incoming torch commands.
     */
    fun updateTorchBrightness(brightness: Byte) {
        Timber.d("Update torch brightness $brightness of subject $subjectId.")
        sendStatus(StatusSubtype.TORCH, StatusMessageData.Torch(brightness))
    }

    /**
     * The lullaby status payload reuses the control-side PlayLullaby class. Receivers therefore
     * see the same shape they send, with a nullable track id.
     */
    fun updateLullaby(trackUuid: String?, state: ControlMessageData.LullabyPlayerState, volume: Float) {
        Timber.d("Update track with uuid:$trackUuid for subject $subjectId")
        sendStatus(StatusSubtype.LULLABY, ControlMessageData.PlayLullaby(trackUuid, state, volume))
    }

    /**
     * A null url is passed through in the payload as is.
     */
    fun updateCameraServer(on: Boolean, url: String?) {
        sendStatus(StatusSubtype.CAMERA_SERVER, StatusMessageData.IpCameraSettings(on, url))
    }

}
