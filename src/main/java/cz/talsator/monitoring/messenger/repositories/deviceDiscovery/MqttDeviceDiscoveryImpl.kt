package cz.talsator.monitoring.messenger.repositories.deviceDiscovery

import android.app.Application
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneCallback
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.messenger.models.DeviceDiscoverySubtype
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.MessageType
import org.joda.time.DateTime

/**
 * Pings the group with the local device, answers pings with a pong and reports the devices heard from.
 */
class MqttDeviceDiscoveryImpl(
    private val app: Application,
    private val mqtt: MqttClone,
    private val iosCoreVersion: String
) : MqttDeviceDiscovery {

    private val topic = "deviceDiscovery"
    private var device: DiscoveryDevice? = null
    private var callback: MqttDeviceDiscoveryCallback? = null

    private val listener = object : MqttCloneCallback {
        override fun onConnectionChanged(state: ConnectionState, isLocalClient: Boolean, subjectId: String?) {
        }

        override fun onTopicsChanged(allSubscribedTopics: Set<String>) {
        }

        override fun onMessageArrived(message: Message, topic: String) {
            if (MessageType.stringToEnum(message.type) == MessageType.DEVICE_DISCOVERY &&
                message.sender != device?.deviceId
            ) handle(message)
        }
    }

    private fun handle(message: Message) {
        val callback = callback ?: return
        when (DeviceDiscoverySubtype.stringToEnum(message.subtype)) {
            DeviceDiscoverySubtype.PING -> {
                found(message)?.let(callback::onDeviceFound)
                publish(DeviceDiscoverySubtype.PONG, deviceData())
            }
            DeviceDiscoverySubtype.PONG, DeviceDiscoverySubtype.DEVICE_UPDATED -> found(message)?.let(callback::onDeviceFound)
            DeviceDiscoverySubtype.BYE -> found(message)?.let(callback::onDeviceLeft)
            DeviceDiscoverySubtype.KICK ->
                mqtt.decode(message.data, DeviceDiscoveryMessageData.Kick::class.java)?.let { callback.onReset(it.deviceId) }
            DeviceDiscoverySubtype.CALL_TO_MONITOR ->
                mqtt.decode(message.data, DeviceDiscoveryMessageData.CallToMonitor::class.java)
                    ?.let { callback.onSubjectLinked(it.subjectId, it.deviceId) }
            DeviceDiscoverySubtype.MONITORING_REJECTED -> device?.subjectIds?.forEach(callback::onSubjectRemoved)
            else -> {}
        }
    }

    private fun found(message: Message): DiscoveryDevice? {
        val data = mqtt.decode(message.data, DeviceDiscoveryMessageData.Device::class.java) ?: return null
        return DiscoveryDevice(
            deviceId = message.sender,
            version = data.version,
            platform = data.platform,
            role = data.role,
            subjectIds = data.subjectIds.toMutableSet(),
            deviceName = data.deviceName,
            lastMessageTime = System.currentTimeMillis(),
            bonjour = null,
            appState = data.appState,
            isPlaybackActive = data.isPlaybackActive,
            permissionStatus = data.permissionStatus,
            coreVersion = data.coreVersion,
        )
    }

    private fun deviceData(): DeviceDiscoveryMessageData.Device? = device?.let {
        DeviceDiscoveryMessageData.Device(
            version = it.version,
            platform = it.platform,
            role = it.role,
            subjectIds = it.subjectIds.toSet(),
            coreVersion = iosCoreVersion,
            deviceName = it.deviceName,
            appState = it.appState ?: cz.talsator.monitoring.device.models.AppState.FOREGROUND,
            isPlaybackActive = it.isPlaybackActive,
            permissionStatus = it.permissionStatus,
        )
    }

    private fun publish(subtype: DeviceDiscoverySubtype, data: Any?) {
        mqtt.publish(topic, MessageType.DEVICE_DISCOVERY, subtype.toString(), data, false)
    }

    override fun registerDevice(device: DiscoveryDevice, callback: MqttDeviceDiscoveryCallback) {
        this.device = device
        this.callback = callback
        mqtt.addCallback(listener)
        mqtt.subscribe(setOf(topic))
    }

    override fun startDiscovery() = publish(DeviceDiscoverySubtype.PING, deviceData())

    override fun stopDiscovery() = publish(DeviceDiscoverySubtype.BYE, deviceData())

    override fun startMonitoring(role: DeviceRole, subjectIds: Set<String>) {
        device?.role = role
        device?.subjectIds = subjectIds.toMutableSet()
        publish(DeviceDiscoverySubtype.PING, deviceData())
    }

    override fun addSubject(subjectId: String) {
        device?.subjectIds?.add(subjectId)
        publish(DeviceDiscoverySubtype.DEVICE_UPDATED, deviceData())
    }

    override fun linkPeerDevice(subjectId: String, peerDeviceId: String) =
        publish(DeviceDiscoverySubtype.CALL_TO_MONITOR, DeviceDiscoveryMessageData.CallToMonitor(subjectId, peerDeviceId))

    override fun updateSubjectMd5(subjectId: String, md5: String) =
        publish(DeviceDiscoverySubtype.SNAPSHOT, DeviceDiscoveryMessageData.SnapshotData(subjectId, md5, DateTime.now()))

    override fun rejectDevice(reason: DeviceDiscoveryMessageData.RejectionReason) =
        publish(DeviceDiscoverySubtype.MONITORING_REJECTED, reason.toString())

    override fun removeDevice(deviceId: String) =
        publish(DeviceDiscoverySubtype.KICK, DeviceDiscoveryMessageData.Kick(deviceId))

    override fun clearDevices() {
        device?.role = DeviceRole.UNDEFINED
        device?.subjectIds?.clear()
        publish(DeviceDiscoverySubtype.DEVICE_UPDATED, deviceData())
    }

    override fun reset() {
        device?.let { removeDevice(it.deviceId) }
    }
}
