package cz.talsator.monitoring.messenger.clone

import com.google.gson.Gson
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.messenger.models.DeviceDiscoverySubtype
import cz.talsator.monitoring.messenger.models.LastWill
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.MessageType
import cz.talsator.monitoring.messenger.models.MqttConnectionStates
import cz.talsator.monitoring.messenger.wrapper.MqttWrapper
import cz.talsator.monitoring.messenger.wrapper.MqttWrapperCallback
import cz.talsator.monitoring.messenger.wrapper.MqttWrapperImpl
import app.util2.decode
import timber.log.Timber
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class MqttCloneImpl(
    private val gson: Gson,
    private val baseTopic: String
) : MqttClone {

    private val messageFilter = MessageFilter()
    private val callbacks = arrayListOf<MqttCloneCallback>()

    /**
     * Shared by the primary, secondary and every local wrapper, so one callback list sees traffic
     * from all brokers.
     */
    private val wrapperCallback = object : MqttWrapperCallback {
        override fun onConnectionStateChanged(
            state: ConnectionState,
            isLocalClient: Boolean,
            subjectId: String?
        ) {
            Timber.d("Connection state changed to $state (Local: $isLocalClient)")
            Logging.logMqtt("MqttClone\$onConnectionChanged", "Connection state changed to $state (Local: $isLocalClient)")
            callbackLock.withLock { callbacks.toList() }.forEach {
                it.onConnectionChanged(state, isLocalClient, subjectId)
            }
        }

        override fun onSubscriptionsChanged(allSubscribedTopics: Set<String>) {
            Timber.d("All subscribed topics changed to: $allSubscribedTopics")
            // Strips the current group prefix; topics that do not start with it are passed on
            // unchanged.
            val deviceAddressTrimmedTopics = allSubscribedTopics.map { it.removePrefix(topicPrefix) }.toSet()
            callbackLock.withLock { callbacks.toList() }.forEach {
                it.onTopicsChanged(deviceAddressTrimmedTopics)
            }
        }

        override fun onMessageReceived(topic: String, message: String, user: String) {
            val decoded = this@MqttCloneImpl.decode(message, Message::class.java)
            when {
                decoded == null -> Timber.d("Cannot decode message: $user, $topic:$message")
                // Own messages are skipped before the filter, so their timestamps never take up
                // filter slots.
                decoded.sender == deviceId -> Timber.d("Received own message: $user, $topic:$decoded")
                // The same message can arrive over primary, secondary and local brokers; only the
                // first copy reaches callbacks.
                !messageFilter.isNew(decoded) -> Timber.d("Received copy of message: $user, $topic:$decoded")
                else -> {
                    Timber.d("Received new message: $user, $topic:$decoded")
                    Logging.logMqtt("MqttClone\$onMessageArrived", "Received message: $user, $topic:$decoded")
                    decoded.let {
                        callbackLock.withLock { callbacks.toList() }.forEach {
                            it.onMessageArrived(decoded, topic.removePrefix(topicPrefix))
                        }
                    }
                }
            }
        }
    }

    private val primaryWrapper: MqttWrapper = MqttWrapperImpl(wrapperCallback, null)
    private var secondaryWrapper: MqttWrapper? = null
    private val localWrappers: MutableMap<String, MqttWrapper> = Collections.synchronizedMap(LinkedHashMap())
    private var topicPrefix = ""
    private var deviceId = ""
    private var groupId = ""
    private var lastTimestamp = 0L

    private val callbackLock = ReentrantLock(true)

    override fun addCallback(mqttCloneCallback: MqttCloneCallback) {
        // Identity check, so adding the same instance twice registers it once.
        callbackLock.withLock {
            if (callbacks.any { it === mqttCloneCallback }) {
                Timber.d("Callback was already subscribed")
            } else {
                Timber.d("Callback added")
                callbacks.add(mqttCloneCallback)
            }
        }
    }

    override fun removeCallback(mqttCloneCallback: MqttCloneCallback) {
        callbackLock.withLock {
            val removed = callbacks.removeIf { it === mqttCloneCallback }
            Timber.d("Callback removed: $removed")
        }
    }


    companion object {
        private const val PORT_MQTT_SERVER = 1883
        private const val PORT_SOCKET_PROD = 10080
    }

    @Suppress("SwallowedException")
    private fun createAndEncode(type: MessageType, subtype: String, data: Any?): String? {
        // Consecutive messages created in the same millisecond get distinct timestamps, e.g. three
        // calls at 1000 yield 1000, 1001 and 1002, which keeps receivers' timestamp filter from
        // dropping the later ones.
        var ts = System.currentTimeMillis()
        if (ts <= lastTimestamp) {
            ts = lastTimestamp + 1
        }
        lastTimestamp = ts

        val source = Message(
            sender = deviceId,
            type = type.toString(),
            subtype = subtype,
            data = data,
            timestamp = lastTimestamp
        )

        // Returns null when serialization fails; callers then send nothing.
        return try {
            gson.toJson(source)
        } catch (e: Exception) {
            Timber.tag("MqttClone\$createAndEncode").e("Source $source failed due to: $e")
            null
        }
    }

    override fun connect(
        primary: MqttServer,
        secondary: MqttServer?,
        deviceId: String,
        groupId: String,
        lastWillDevice: DeviceDiscoveryMessageData.Device?
    ) {
        // A non-blank deviceId means an earlier connect happened, so old subscriptions are dropped
        // first.
        if (this.deviceId.isNotBlank()) {
            primaryWrapper.unsubscribeAll()
        }

        this.groupId = groupId
        this.deviceId = deviceId
        // The prefix must be set before the last will is built, because its topic depends on it.
        topicPrefix = "$baseTopic/$groupId/"

        // The last will is a discovery BYE for the given device, sent by the broker if this client
        // drops.
        val data = lastWillDevice?.let {
            createAndEncode(MessageType.DEVICE_DISCOVERY, DeviceDiscoverySubtype.BYE.toString(), it)
        }

        val lastWill = if (lastWillDevice != null && data != null) {
            val topic = topicPrefix + "deviceDiscovery"
            LastWill(topic, data)
        } else {
            null
        }

        secondary?.also {
            // TLS is preferred; plain TCP is used only when no ssl address is given.
            val connSec = it.ssl ?: it.tcp
            val wss = it.wss
            Timber.d("Connecting MQTT (secondary): $connSec & $wss")
            // A new secondary wrapper is created on each connect.
            secondaryWrapper?.disconnect(cleanSubscriptions = false)
            secondaryWrapper = MqttWrapperImpl(wrapperCallback, null)
            secondaryWrapper?.let {
                if (this.deviceId.isNotBlank()) {
                    it.unsubscribeAll()
                }
                it.connect(
                    serverUri = connSec,
                    wsServerUri = wss,
                    qos = 1,
                    cleanSession = false,
                    lastWill = lastWill,
                    allSubscribedTopics = null
                )
            }
        }

        // Secondary, when present, is connected before primary.
        val connPrim = primary.ssl ?: primary.tcp
        val wss = primary.wss
        Timber.d("Connecting MQTT (primary): $connPrim & $wss")

        primaryWrapper.also {
            it.connect(
                serverUri = connPrim,
                wsServerUri = wss,
                qos = 1,
                cleanSession = false,
                lastWill = lastWill,
                allSubscribedTopics = null
            )
        }
    }

    /**
     * Local states are keyed by subjectId.
     */
    override fun getConnectionStates(): MqttConnectionStates {
        return MqttConnectionStates(
            primaryMqtt = primaryWrapper.getConnection(),
            primaryMqttStatus = primaryWrapper.getConnectionState(),
            secondaryMqtt = secondaryWrapper?.getConnection(),
            secondaryMqttStatus = secondaryWrapper?.getConnectionState(),
            localMqtt = localWrappers.map { it.key to it.value.getConnectionState() }.toMap()
        )
    }

    @Synchronized
    override fun disconnectAll() {
        Timber.tag("PtP").d("MqttClone - disconnectAllLocalMqttBrokers()")

        // Disconnect all subject MQTT brokers
        localWrappers.values.forEach {
            it.disconnect(cleanSubscriptions = true)
        }
        // Clearing the values view empties the map itself.
        localWrappers.values.clear()
    }

    @Synchronized
    override fun disconnect() {
        // The filter is reset so messages seen before the disconnect are accepted again
        // afterwards.
        messageFilter.clear()

        // Subscriptions are kept, and local wrappers stay in the map for later reuse.
        localWrappers.forEach {
            it.value.disconnect(cleanSubscriptions = false)
        }

        primaryWrapper.disconnect(cleanSubscriptions = false)
        secondaryWrapper?.disconnect(cleanSubscriptions = false)
    }

    @Synchronized
    override fun registerTopics(topics: Set<String>) {
        // Unsubscribes the prefixed topics from every wrapper.
        val topicsProperlyPrefixed = topics.map { topicPrefix + it }.toSet()

        localWrappers.forEach {
            it.value.unsubscribe(topicsProperlyPrefixed)
        }

        primaryWrapper.unsubscribe(topicsProperlyPrefixed)
        secondaryWrapper?.unsubscribe(topicsProperlyPrefixed)
    }

    @Synchronized
    override fun subscribe(topics: Set<String>) {
        // Topics get the current group prefix; a later setGroupId does not move existing
        // subscriptions.
        val topicsProperlyPrefixed = topics.map { topicPrefix + it }.toSet()

        Timber.tag("Monitoring-flow").d("Local wrappers: $localWrappers")
        Timber.tag("Monitoring-flow").d("Subscribe to topics: $topics")
        localWrappers.values.forEach {
            it.subscribe(topics = topicsProperlyPrefixed)
        }

        primaryWrapper.subscribe(topics = topicsProperlyPrefixed)
        secondaryWrapper?.subscribe(topics = topicsProperlyPrefixed)
    }

    override fun subscribeSubject(topics: Set<String>, subjectId: String) {
        val topicsProperlyPrefixed = topics.map { topicPrefix + it }.toSet()

        Timber.tag("Monitoring-flow").d("Local wrappers: $localWrappers")
        Timber.tag("Monitoring-flow").d("Subscribe to topics: $topics, subject:$subjectId")
        // An unknown subjectId skips the local step; primary and secondary are still subscribed.
        localWrappers[subjectId]?.also {
            it.subscribe(topics = topicsProperlyPrefixed)
        }

        primaryWrapper.subscribe(topics = topicsProperlyPrefixed)
        secondaryWrapper?.subscribe(topics = topicsProperlyPrefixed)
    }

    @Synchronized
    override fun publish(
        topic: String,
        type: MessageType,
        subtype: String,
        data: Any?,
        retained: Boolean,
        subjectId: String,
        logMessage: Boolean
    ) {
        // One encoded payload, with one timestamp, goes to every broker, so receivers can drop the
        // extra copies.
        val encoded = createAndEncode(type, subtype, data)
        encoded?.let {
            if (logMessage) {
                Logging.logMqtt("MqttClone\$publish", "Message: $topic: $encoded, $retained")
            }

            val topicProperlyPrefixed = topicPrefix + topic

            // Sending a message directly to a specific subject
            if (subjectId.isNotEmpty()) {
                localWrappers[subjectId]?.publish(topicProperlyPrefixed, encoded, retained)
            } else {
                localWrappers.forEach {
                    it.value.publish(topicProperlyPrefixed, encoded, retained)
                }
            }

            secondaryWrapper?.publish(topicProperlyPrefixed, encoded, retained)
            primaryWrapper.publish(topicProperlyPrefixed, encoded, retained)
        }
    }

    override fun disconnectSubject(subjectId: String) {
        Timber.tag("PtP").d("MqttClone - disconnectAllSubjectBrokers() for $subjectId")

        // Does nothing when the subject has no local broker.
        localWrappers[subjectId]?.disconnect(cleanSubscriptions = false)
        localWrappers.remove(subjectId)
    }

    /**
     * Use lock here
     */
    @Synchronized
    override fun addLocalBroker(host: InetAddress, subjectId: String) {
        val socket = InetSocketAddress(host, PORT_MQTT_SERVER)
        Timber.tag("PtP").d("MqttClone - addLocalMqttBroker(): $socket")

        // The local broker mirrors the primary's subscriptions and last will, using QoS 2 and a
        // clean session.
        localWrappers[subjectId]?.disconnect(cleanSubscriptions = false)
        val newLocalWrapper: MqttWrapper = MqttWrapperImpl(wrapperCallback, subjectId)
        val serverConnection = createConnection(socket)
        // All topics from primary - source of truth
        val allSubscribedTopics = primaryWrapper.getSubscribedTopics()
        val lastWill = primaryWrapper.getLastWill()

        Timber.tag("PtP").d("Server connection: $serverConnection")
        Timber.tag("PtP").d("Subscribe to all topics: $allSubscribedTopics")
        Timber.tag("PtP").d("Last will: $lastWill")

        newLocalWrapper.connect(
            serverUri = serverConnection,
            wsServerUri = null,
            qos = 2,
            cleanSession = true,
            lastWill = lastWill,
            allSubscribedTopics = allSubscribedTopics
        )

        // Stored only after connect was called, replacing any wrapper under the same subjectId in
        // the map.
        localWrappers[subjectId] = newLocalWrapper
    }

    @Synchronized
    override fun removeLocalBroker(host: InetAddress) {
        val socket = InetSocketAddress(host, PORT_MQTT_SERVER)
        // The URI comes from createConnection, as in addLocalBroker, so it can be compared with
        // stored wrappers.
        val uri = createConnection(socket).toUriString()

        Timber.tag("PtP").d("MqttClone - removeLocalMqttBroker(): $socket")
        Timber.tag("PtP").d("Server URI: $uri")

        // Only the first matching wrapper is disconnected and removed.
        val foundLocal = localWrappers.values.firstOrNull { it.matchesServerUri(uri) }
        if (foundLocal != null) {
            Timber.tag("PtP").d("Local server found - removing.")
            foundLocal.disconnect(cleanSubscriptions = false)
            localWrappers.values.remove(foundLocal)
        } else {
            Timber.tag("MqttClone\$removeLocalMqttBroker(ptp)").e("Local server not found!")
        }
    }

    private fun createConnection(input: InetSocketAddress): MqttServerConnection {
        return MqttServerConnection(
            type = "tcp://",
            hostname = input.address.hostAddress ?: "",
            port = if (input.port == PORT_SOCKET_PROD) PORT_MQTT_SERVER else input.port,
            path = "",
            user = "",
            password = "LOCAL_MQTT_PASSWORD"
        )
    }

    override fun <T> decode(source: Any?, clazz: Class<T>): T? {
        return source.decode(gson, clazz)
    }

    /**
     * Affects topics built from now on; current subscriptions keep the old prefix.
     */
    override fun setGroupId(groupId: String) {
        Timber.d("Group ID updated to $groupId")
        this.groupId = groupId
        topicPrefix = "$baseTopic/$groupId/"
    }
}
