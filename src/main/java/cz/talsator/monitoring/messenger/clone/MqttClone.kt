package cz.talsator.monitoring.messenger.clone

import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.messenger.models.MessageType
import cz.talsator.monitoring.messenger.models.MqttConnectionStates
import java.net.InetAddress

interface MqttClone {
    fun getConnectionStates(): MqttConnectionStates

    /**
     * A null secondary connects only the primary; a null lastWillDevice sets no last will.
     */
    fun connect(
        primary: MqttServer,
        secondary: MqttServer?,
        deviceId: String,
        groupId: String,
        lastWillDevice: DeviceDiscoveryMessageData.Device?
    )

    /**
     * Keeps subscriptions and local brokers so the connection can be resumed.
     */
    fun disconnect()

    /**
     * Closes and forgets only local brokers.
     */
    fun disconnectAll()

    fun setGroupId(groupId: String)

    fun addLocalBroker(host: InetAddress, subjectId: String)

    fun removeLocalBroker(host: InetAddress)

    fun disconnectSubject(subjectId: String)

    fun subscribe(topics: Set<String>)

    fun subscribeSubject(topics: Set<String>, subjectId: String)

    fun registerTopics(topics: Set<String>)

    /**
     * An empty subjectId sends to every local broker as well as primary and secondary.
     */
    fun publish(
        topic: String,
        type: MessageType,
        subtype: String,
        data: Any?,
        retained: Boolean,
        subjectId: String = "",
        logMessage: Boolean = true
    )

    fun addCallback(mqttCloneCallback: MqttCloneCallback)

    fun removeCallback(mqttCloneCallback: MqttCloneCallback)

    /**
     * Returns null when the source cannot be decoded.
     */
    fun <T> decode(source: Any?, clazz: Class<T>): T?
}
