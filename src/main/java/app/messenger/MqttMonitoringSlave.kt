/*
 * Runs the monitored-device side of an MQTT monitoring session for one subject. It subscribes to
 * that subject's control topics and two of its status subtopics, decodes incoming control messages
 * into typed models and turns them into calls on a DeviceControlListener, and publishes the
 * device's own state under the subject's status topic. startMonitoring must run first, because it
 * sets subjectId and the listener, which every topic getter, update method and handler reads.
 * Incoming traffic flows from clientListener through a dispatch on message type and then on
 * subtype. All outgoing status updates pass through one synchronized sendStatus.
 */
package app.messenger

import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneCallback
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.ControlSubtype
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.MessageType
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.messenger.models.StatusSubtype
import cz.talsator.monitoring.messenger.repositories.monitoring.BaseMqttMonitoring
import timber.log.Timber

/**
 * Open so that every public method can be overridden; the MqttClone given here is used both for
 * subscriptions and for publishing status.
 */
open class MqttMonitoringSlave(
    private val mqttClone: MqttClone
) : BaseMqttMonitoring(mqttClone) {

    /**
     * Lateinit, so any update method, topic getter or log line that reads it before
     * startMonitoring throws UninitializedPropertyAccessException.
     */
    protected lateinit var subjectId: String
    /**
     * Topics are built on each access from the current subjectId, so a later startMonitoring for
     * another subject uses that subject's topics. Example: subjectId "s1" gives "s1/status".
     */
    private val statusTopic: String get() = buildStatusTopic(subjectId)
    /**
     * Built from the current statusTopic, so for subjectId "s1" it is "s1/status/" followed by
     * AUDIO_THRESHOLD's string form.
     */
    private val audioThresholdTopic: String get() = buildAudioThresholdTopic(statusTopic)
    private val notificationSettingsTopic: String get() = buildNotificationSettingsTopic(statusTopic)
    /**
     * Set only in startMonitoring; every handler below and onRtcMessageReceived call it, so a
     * message handled before that throws.
     */
    private lateinit var mqttSlaveCallback: DeviceControlListener

    /**
     * Rebuilt on every read, one entry per ControlSubtype entry, so adding an enum entry adds a
     * subscribed topic.
     */
    private val controlTopics: Set<String> get() =
        buildControlTopics(subjectId)

    /**
     * Recomputed from subjectId on each read; startMonitoring and stopMonitoring each read it
     * once, so both see the topics of the subject current at that moment.
     */
    private val allTopics: Set<String> get() =
        buildAllTopics(this)

    /**
     * The caller supplies which subject is watched, this device's id, and the listener that
     * receives decoded control commands.
     */
    open fun startMonitoring(subjectId: String, localDeviceId: String, mqttSlaveCallback: DeviceControlListener) {
        Timber.d("Start slave monitoring of subjectId: $subjectId on localDeviceId: $localDeviceId")
        // subjectId must be set before allTopics is read below. The topic builders read it, and
        // an unset lateinit throws.
        this.subjectId = subjectId
        setDeviceId(localDeviceId)
        this.mqttSlaveCallback = mqttSlaveCallback
        // The callback is registered before subscribeSubject runs, so the listener is already in
        // place when subscribing starts.
        mqttClone.addCallback(clientListener)
        mqttClone.subscribeSubject(allTopics, subjectId) }

    open fun stopMonitoring() {
        // registerTopics unsubscribes; it runs while subjectId still names the monitored subject.
        mqttClone.registerTopics(allTopics)
        subjectId = ""
        setDeviceId("")
        // The same clientListener instance passed to addCallback is removed here, which works
        // because it is a single val created with the object.
        mqttClone.removeCallback(clientListener) }

    /**
     * Like every update method, it publishes through sendStatus to "<subjectId>/status/<subtype>";
     * for subjectId "s1" and level 42, an AudioLevel(42) payload goes under "s1/status/" plus
     * AUDIO_LEVEL's string form.
     */
    open suspend fun updateAudioLevel(audioLevel: Int) {
        Timber.d("Update audio level " + audioLevel + " of subject " + subjectId)
        sendStatus(StatusSubtype.AUDIO_LEVEL, StatusMessageData.AudioLevel(audioLevel))
    }

    open suspend fun updateAudioThreshold(threshold: Int) {
        Timber.d("Update audio threshold $threshold on subject $subjectId")
        sendStatus(StatusSubtype.AUDIO_THRESHOLD, StatusMessageData.AudioThreshold(audioThreshold = threshold))
    }

    /**
     * A null battery is passed straight through as a null payload.
     */
    open suspend fun updateBattery(battery: StatusMessageData.Battery?) {
        Timber.d("Update battery status: $battery on $subjectId")
        sendStatus(StatusSubtype.BATTERY, battery)
    }

    /**
     * Public entry point that forwards an RTC message unchanged to the listener; it depends on
     * startMonitoring having set mqttSlaveCallback.
     */
    public override fun onRtcMessageReceived(
        fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
        Timber.tag("rtc").d("Rtc message arrived. Sender: $fromDeviceId, subtype: $subtype, data: $data")
        mqttSlaveCallback.handleRtcMessage(fromDeviceId, subtype, data)
    }

    open fun updateCurrentCameraId(currentCameraId: String) {
        Timber.d("Update current camera Id=$currentCameraId of subject $subjectId")
        sendStatus(StatusSubtype.CURRENT_CAMERA_ID, StatusMessageData.Camera(currentCameraId))
    }

    open suspend fun updateConnectivity(connectivity: ConnectivityState) {
        Timber.d("Update connectivity state $connectivity on subject $subjectId")
        sendStatus(StatusSubtype.CONNECTIVITY, StatusMessageData.Connectivity(connectivity))
    }

    open fun updateCameraServer(on: Boolean, url: String?) {
        sendStatus(StatusSubtype.CAMERA_SERVER, StatusMessageData.IpCameraSettings(on, url))
    }

    open suspend fun updateMotion(motion: MotionState) {
        Timber.d("Update motion detection status: $motion on $subjectId")
        // The timestamp is taken when the status is sent, not when the motion was detected by the
        // caller.
        sendStatus(StatusSubtype.MOTION, StatusMessageData.MotionData(motion, System.currentTimeMillis()))
    }

    open suspend fun updateMotionDetectionSettings(enable: Boolean, savingEnabled: Boolean, sirenEnabled: Boolean) {
        Timber.d("Motion detection - update state $enable for subject $subjectId")
        sendStatus(StatusSubtype.MOTION_DETECTION_SETTINGS, StatusMessageData.MotionDetectionSettings(enable, savingEnabled, sirenEnabled))
    }

    open suspend fun updateNotifications(notification: StatusMessageData.Notifications?) {
        Timber.d("Update notifications settings $notification of subject $subjectId")
        sendStatus(StatusSubtype.NOTIFICATION_SETTINGS, notification)
    }

    open suspend fun updatePlayback(
        isPlaybackActive: Boolean,
        hoursSaved: Int,
        isPlaybackLandscapeWarningActive: Boolean,
        totalDiskSpaceInBytes: Long,
        freeDiskSpaceInBytes: Long,
        usedDiskSpaceInBytes: Long) {
        sendStatus(StatusSubtype.PLAYBACK, StatusMessageData.PlaybackData(isPlaybackActive, hoursSaved, isPlaybackLandscapeWarningActive, totalDiskSpaceInBytes, freeDiskSpaceInBytes, usedDiskSpaceInBytes))
    }

    /**
     * Unlike the status updates, this goes through the base class publish addressed by a device id
     * rather than through the subject's status topic.
     */
    open fun sendRtcMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
        publish(toDeviceId, subtype, data)
    }

    open fun updateSaveMode(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean) {
        sendStatus(StatusSubtype.SAVE_MODE, StatusMessageData.SaveModeData(isPowerSaveModeEnabled, isLowDataModeEnabled, isLowResolutionEnabled))
    }

    open suspend fun updateActiveState(activeState: ActiveState) {
        Timber.d("Update state $activeState on subject $subjectId")
        sendStatus(StatusSubtype.STATE, StatusMessageData.Active(activeState))
    }

    /**
     * The outgoing value is sent as given; only incoming torch control values are clamped, in
     * handleTorch.
     */
    open fun updateTorchBrightness(brightness: Byte) {
        Timber.d("Update torch brightness $brightness of subject $subjectId.")
        sendStatus(StatusSubtype.TORCH, StatusMessageData.Torch(brightness))
    }

    open fun updateLullaby(trackUuid: String, state: ControlMessageData.LullabyPlayerState, volume: Float) {
        Timber.d("Update track with uuid:$trackUuid for subject $subjectId")
        // The status payload reuses the control model PlayLullaby, so the status carries the same
        // track id, state and volume fields as the command.
        sendStatus(StatusSubtype.LULLABY, ControlMessageData.PlayLullaby(trackUuid, state, volume))
    }

    open suspend fun updateVideoPlayback(on: Boolean, deviceId: String?) {
        sendStatus(StatusSubtype.VIDEO_PLAYBACK, StatusMessageData.VideoPlaybackData(on, deviceId))
    }

    /**
     * Logs connection and subscription changes only; message delivery is the one callback that
     * drives behavior.
     */
    private val clientListener = object : MqttCloneCallback {
        override fun onConnectionChanged(
            state: ConnectionState,
            isLocalClient: Boolean,
            subjectId: String?
        ) {
            Timber.d("Slave connection changed to $state (Local: $isLocalClient)")
        }

        override fun onTopicsChanged(allSubscribedTopics: Set<String>) {
            Timber.d("Slave is subscribed to $allSubscribedTopics")
        }

        // The topic argument is not consulted. Routing depends only on the message's type string,
        // and types not matched below are dropped without a log.
        override fun onMessageArrived(message: Message, topic: String) {
                Timber.tag("MQTT-Message").d("onMessageArrived(): $message")

                when (MessageType.stringToEnum(message.type)) {
                    MessageType.STATUS -> handleStatusMessage(message)
                    MessageType.CONTROL -> handleControlMessage(message)
                    MessageType.RTC -> handleRtcMessage(message)
                    else -> { }
                }
        }
    }

    /**
     * Only AUDIO_THRESHOLD status is acted on. The notification-settings status topic is also
     * subscribed, but its messages fall to the empty branch, including the status that
     * handleNotificationsSettings itself publishes.
     */
    private fun handleStatusMessage(message: Message) {
        when (StatusSubtype.stringToEnum(message.subtype)) {
            StatusSubtype.AUDIO_THRESHOLD -> {
                mqttClone.decode(message.data, StatusMessageData.AudioThreshold::class.java)?.run {
                    handleAudioThreshold(audioThreshold)
                } ?: run { Timber.e("Audio threshold data is null!") }
            }
            else -> {  }
        }
    }


    /**
     * The when's value is kept in any to tell handled messages from unhandled ones. A branch with
     * an elvis fallback always yields Unit, either from the handler or from Timber.d. Branches
     * without one yield null when decode returns null, as do AUDIO_ANALYSIS_SETTINGS and unknown
     * subtypes.
     */
    private fun handleControlMessage(message: Message) {
        val any = when (ControlSubtype.stringToEnum(message.subtype)) {
            ControlSubtype.VIDEO -> {
                mqttClone.decode(message.data, ControlMessageData.Video::class.java)?.run {
                    handleVideo(enable, message.sender)
                } ?: run { Timber.d("Video data is null!") }
            }
            ControlSubtype.AUDIO -> {
                mqttClone.decode(message.data, ControlMessageData.Audio::class.java)?.run {
                    handleAudioControl(enable, message.sender)
                } ?: run { Timber.d("Audio data is null!") }
            }
            ControlSubtype.VIDEO_PLAYBACK -> {
                mqttClone.decode(message.data, ControlMessageData.Video::class.java)?.run {
                    handleVideoPlayback(enable, message.sender)
                } ?: run { Timber.d("Video data is null!") }
            }
            ControlSubtype.MOTION_DETECTION_SETTINGS -> {
                mqttClone.decode(message.data, ControlMessageData.MotionDetectionSettings::class.java)?.run {
                    handleMotionDetectionControl(enable, isSavingVideoEnabled, isMotionSirenEnabled)
                } ?: run { Timber.d("Motion detection settings data is null!") }
            }
            ControlSubtype.TAKE_SNAPSHOT -> {
                mqttClone.decode(message.data, ControlMessageData.TakeSnapshot::class.java)?.run {
                    // Inside run, subjectId resolves to the decoded TakeSnapshot's own property if
                    // it declares one, otherwise to this class's field.
                    handleTakeSnapshot(subjectId)
                } ?: run { Timber.d("Take snapshot data is null!") }
            }
            ControlSubtype.NEXT_CAMERA -> {
                mqttClone.decode(message.data, ControlMessageData.SwapCamera::class.java)?.run {
                    handleNextCamera(this)
                } ?: run { Timber.d("Kick data is null!"); handleNextCamera(null) }
            }
            ControlSubtype.NOTIFICATIONS_SETTINGS -> {
                mqttClone.decode(message.data, ControlMessageData.Notifications::class.java)?.run {
                    handleNotificationsSettings(this)
                } ?: run { Timber.d("Notifications settings data is null!") }
            }
            ControlSubtype.TORCH -> {
                mqttClone.decode(message.data, ControlMessageData.Torch::class.java)?.run {
                    handleTorch(this)
                } ?: run { Timber.d("Torch data is null!") }
            }
            ControlSubtype.AUDIO_THRESHOLD -> {
                mqttClone.decode(message.data, ControlMessageData.AudioThreshold::class.java)?.run {
                    handleAudioThreshold(audioThreshold)
                } ?: run { Timber.d("Audio threshold is null!") }
            }
            ControlSubtype.SPEAK_VIDEO -> {
                mqttClone.decode(message.data, ControlMessageData.Video::class.java)?.run {
                    handleSpeakVideo(enable, message.sender)
                } ?: run { Timber.d("Speak video data is null!") }
            }
            // With no elvis fallback here and in the next three branches, a null decode leaves any
            // null, and the message is reported below as an unhandled subtype.
            ControlSubtype.PLAY_LULLABY -> {
                mqttClone.decode(message.data, ControlMessageData.PlayLullaby::class.java)?.run {
                    handlePlayLullaby(this)
                }
            }
            ControlSubtype.CALL_TO_MONITOR -> {
                mqttClone.decode(message.data, ControlMessageData.CallToMonitorData::class.java)?.run {
                    handleCallToMonitor(this)
                }
            }
            ControlSubtype.CAMERA_SERVER -> {
                mqttClone.decode(message.data, ControlMessageData.IpCameraSettings::class.java)?.run {
                    handleIpCameraSettings(this)
                }
            }
            ControlSubtype.SAVE_MODE -> {
                mqttClone.decode(message.data, ControlMessageData.SaveModeData::class.java)?.run {
                    handleSaveMode(this)
                }
            }
            ControlSubtype.PLAYBACK -> {
                mqttClone.decode(message.data, ControlMessageData.PlaybackControlData::class.java)?.run {
                    handlePlaybackControl(this)
                }
            }
            ControlSubtype.AUDIO_ANALYSIS_SETTINGS -> null
            else -> { null }
        }

        // Example: a PLAY_LULLABY message whose data decodes to null reaches this block and logs
        // its subtype as unhandled, while a handled VIDEO message with a null payload does not,
        // because its branch already yielded Unit.
        if (any == null) {
            val subtype = when (ControlSubtype.stringToEnum(message.subtype)) {
                // AUDIO_ANALYSIS_SETTINGS is subscribed but deliberately ignored, so it returns
                // before the warning.
                ControlSubtype.AUDIO_ANALYSIS_SETTINGS -> return
                else -> message.subtype
            }
            Timber.tag("MqttMonitoringSlave\$handleControlMessage").w("Unhandled control message subtype: $subtype")
        }
    }


    private fun handleAudioControl(enable: Boolean, deviceId: String) {
        Timber.d("Audio message arrived. Enable: $enable")
        mqttSlaveCallback.setRemoteFlag(enable, deviceId)
    }

    private fun handleCallToMonitor(callToMonitorData: ControlMessageData.CallToMonitorData) {
        mqttSlaveCallback.assignSubject(callToMonitorData.subjectId, callToMonitorData.deviceId)
    }

    private fun handleIpCameraSettings(ipCameraSettings: ControlMessageData.IpCameraSettings) {
        mqttSlaveCallback.setPowered(ipCameraSettings.isOn)
    }

    private fun handleMotionDetectionControl(enable: Boolean, isSavingVideoEnabled: Boolean, isMotionSirenEnabled: Boolean) {
        Timber.d("Motion detection message arrived. Enable: $enable")
        mqttSlaveCallback.setSavingAndSirenModes(enable, isSavingVideoEnabled, isMotionSirenEnabled)
    }

    private fun handleNotificationsSettings(notifications: ControlMessageData.Notifications) {
        Timber.d("Notification Settings control message arrived: $notifications")
        // The received settings are echoed as this device's status before the listener applies
        // them, and the control model is published as-is as the status payload.
        sendStatus(StatusSubtype.NOTIFICATION_SETTINGS, notifications)
        mqttSlaveCallback.setNotifications(notifications)
    }

    private fun handlePlayLullaby(data: ControlMessageData.PlayLullaby) {
        mqttSlaveCallback.setLullabyPlayerState(data.lullabyUuid, data.state, data.volume)
    }

    private fun handlePlaybackControl(data: ControlMessageData.PlaybackControlData) {
        mqttSlaveCallback.reportPlayback(data.isPlaybackActive, data.hoursSaved)
    }

    private fun handleSaveMode(saveMode: ControlMessageData.SaveModeData) {
        mqttSlaveCallback.setPowerModes(saveMode.isPowerSaveModeEnabled, saveMode.isLowDataModeEnabled, saveMode.isLowResolutionEnabled)
    }

    private fun handleSpeakVideo(enable: Boolean, deviceId: String) {
        Timber.d("Speak video message arrived. Enable: $enable")
        mqttSlaveCallback.setRemoteEnabled(enable, deviceId)
    }

    private fun handleNextCamera(swapCamera: ControlMessageData.SwapCamera?) {
        // A null swapCamera, from the decode-failure path, gives a null orientation.
        val orientation = swapCamera?.deviceCameraOrientation
        Timber.d("Next camera control message arrived: $orientation.")
        mqttSlaveCallback.setOrientation(orientation)
    }

    private fun handleTakeSnapshot(subjectId: String) {
        Timber.d("Take snapshot message arrived. SubjectId: $subjectId")
        mqttSlaveCallback.selectSubject(subjectId)
    }

    private fun handleAudioThreshold(audioThreshold: Int) {
        Timber.d("Audio threshold control message arrived. Audio threshold: $audioThreshold")
        mqttSlaveCallback.setThreshold(audioThreshold)
    }

    private fun handleTorch(torch: ControlMessageData.Torch) {
        Timber.d("Torch toggle control message arrived. Torch: $torch")
        // Clamped before reaching the listener: a value of 150 becomes 100 and -5 becomes 0.
        mqttSlaveCallback.setBrightness(torch.value.coerceIn(0, 100))
    }

    private fun handleVideo(enable: Boolean, deviceId: String) {
        Timber.d("Video message arrived. Enable: $enable")
        mqttSlaveCallback.setRemoteActive(enable, deviceId)
    }

    private fun handleVideoPlayback(enable: Boolean, deviceId: String) {
        Timber.d("Video message arrived. Enable: $enable")
        mqttSlaveCallback.setRemoteOn(enable, deviceId)
    }

    /**
     * Locks on this instance, so callers on different threads publish one status at a time. The
     * topic is read at call time, so the payload goes to the subject set by the latest
     * startMonitoring. The true argument is passed to every status publish.
     */
    @Synchronized
    private fun sendStatus(subtype: StatusSubtype, data: Any?) {
        mqttClone.publish("$statusTopic/$subtype", MessageType.STATUS, subtype.toString(),
            data, true)
    }

    companion object {
        /**
         * Joins the two status subtopics, the base class topic from getTopic() and one topic per
         * control subtype into one set, in which any duplicate strings collapse.
         */
        private fun buildAllTopics(slave: MqttMonitoringSlave): Set<String> {
            return setOf(slave.audioThresholdTopic, slave.notificationSettingsTopic, slave.getTopic()) + slave.controlTopics
        }

        private fun buildAudioThresholdTopic(statusTopic: String): String {
            return "$statusTopic/${StatusSubtype.AUDIO_THRESHOLD}"
        }

        private fun buildNotificationSettingsTopic(statusTopic: String): String {
            return "$statusTopic/${StatusSubtype.NOTIFICATION_SETTINGS}"
        }

        private fun buildStatusTopic(subjectId: String): String {
            return "$subjectId/status"
        }

        /**
         * LinkedHashSet keeps the enum's declaration order. For subjectId "s1", each entry gives
         * "s1/control/" followed by that subtype's string form.
         */
        private fun buildControlTopics(subjectId: String): Set<String> {
            return LinkedHashSet<String>().apply {
                for (subtype in ControlSubtype.entries) {
                    add("$subjectId/control/$subtype")
                }
            }
        }
    }
}
