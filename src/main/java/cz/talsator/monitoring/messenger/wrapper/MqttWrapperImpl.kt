/*
 * Keeps one MQTT client connection and its state, queueing work while the link is down and
 * retrying until it returns. Public calls check the ConnectionState: when CONNECTED they go
 * straight to the client, otherwise subscriptions land in pendingTopics and publishes in
 * pendingMessages. The client reports back through clientCallback, whose onConnected drains both
 * queues and whose onConnectionLost and onConnectError schedule a retry after a fixed delay. Each
 * attempt goes through connectToNextServer, which picks the basic or wss server by attempt count.
 * State changes, confirmed topic sets and incoming messages are passed on to the
 * MqttWrapperCallback.
 */
package cz.talsator.monitoring.messenger.wrapper

import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.messenger.client.MqttClient
import cz.talsator.monitoring.messenger.client.MqttClientCallback
import cz.talsator.monitoring.messenger.client.MqttClientImpl
import cz.talsator.monitoring.messenger.models.ConnectError
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.DisconnectError
import cz.talsator.monitoring.messenger.models.LastWill
import cz.talsator.monitoring.messenger.models.PendingMessage
import cz.talsator.monitoring.messenger.models.PublishError
import cz.talsator.monitoring.messenger.models.SubscribeError
import cz.talsator.monitoring.messenger.models.UnsubscribeError

import java.util.Collections
import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

/**
 * subjectId is only passed on, unchanged, with each state change report from setState.
 */
internal class MqttWrapperImpl (private val mqttWrapperCallback: MqttWrapperCallback, private val subjectId: String?) :
    MqttWrapper {

    /**
     * Set on each connect call; getConnection and matchesServerUri throw
     * UninitializedPropertyAccessException if they run before the first connect.
     */
    private lateinit var connection: MqttServerConnection
    /**
     * Chosen by connectToNextServer from connection and wss, and read for the client call and for
     * the user name.
     */
    private lateinit var actualConnection: MqttServerConnection /* can be wss or the basic connection */
    /**
     * A connect call with a null wss leaves the value from an earlier call in place.
     */
    private var wss: MqttServerConnection? = null
    /**
     * Counts calls of connectToNextServer; -1 means the basic connection was settled on and no
     * further switching happens.
     */
    private var attemptCount: Int = 0
    private var isLocalClient = false
    private var lastWill: LastWill? = null
    /**
     * Non-null only while a retry is scheduled, which keeps at most one retry pending.
     */
    private var reconnectTimer: Timer? = null

    /**
     * Written only by setState, which also reports each change.
     */
    private var state = ConnectionState.DISCONNECTED
    private var qos: Int = 1

    /**
     * Gives "unknown" before connectToNextServer has chosen a connection or when its user is null;
     * the result is also passed as the sender of each received message.
     */
    private fun getUserName() : String {
        return if (::actualConnection.isInitialized)
            actualConnection.user ?: "unknown"
        else "unknown"
    }

    /**
     * Holds topics the client confirmed, not merely requested: onSubscribed adds, onUnsubscribed
     * removes, onDisconnected clears.
     */
    private val subscribedTopics: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())
    /**
     * Publishes made while not CONNECTED; onConnected sends them again and empties the set.
     */
    private val pendingMessages = Collections.synchronizedSet(mutableSetOf<PendingMessage>())

    /**
     * Topics which were pending because of lost connection in the time of
     * reconnecting to the server.
     * */
    private val pendingTopics: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Lazy so MqttClientImpl is built on first use, when clientCallback, declared further down, is
     * already initialized; an eager initializer here would read it while it is still null.
     */
    private val client: MqttClient by lazy {
        createClient()
    }

    /**
     * The methods that change state lock this callback object; onConnected and onDisconnected
     * lock the wrapper too. Wrapper methods called from here also take the wrapper's lock. The
     * ones that the client calls from inside the wrapper's locked calls (the errors and
     * onDisconnected) take no lock of this object: locking it there deadlocked against
     * onConnectionLost.
     */
    private val clientCallback = object : MqttClientCallback {

        @Synchronized
        override fun onConnected(serverUri: String): Unit = synchronized(this@MqttWrapperImpl) { with(Timber) {
            d("${getUserName()}: connect to $serverUri completed")
            // The state must be CONNECTED before the queues below are drained. Otherwise subscribe
            // and publish would put the items straight back into the pending sets. The wrapper's
            // lock keeps a subscribe or publish that saw CONNECTING from queueing its item after
            // the drain, where it would wait for the next connect.
            setState(ConnectionState.CONNECTED)
            cancelReconnectTimer()

            if (pendingTopics.isNotEmpty()) {
                // Snapshot before clearing, because subscribe hands its argument on to the client.
                val topicsCopy = pendingTopics.copySet()
                pendingTopics.clear()
                d("${getUserName()}: subscribing to pending topics again: $topicsCopy")
                subscribe(topicsCopy)
            }

            if (pendingMessages.isNotEmpty()) {
                val messagesCopy = pendingMessages.copySet()
                pendingMessages.clear()
                d("${getUserName()}: sending pending topics again: $messagesCopy")
                with (messagesCopy) {
                    forEach {
                        publish(it.topic, it.message, it.retained)
                    }
                }
            }

            // onConnectionLost does not clear subscribedTopics, so topics confirmed before a loss
            // are requested again here; after onDisconnected the set is empty and subscribe
            // returns at once.
            subscribe(subscribedTopics)
        } }

        // Clearing the confirmed topics means a later connect starts from none, while
        // pendingTopics and pendingMessages are kept.
        override fun onDisconnected(serverUri: String) = synchronized(this@MqttWrapperImpl) {
            Timber.d("${getUserName()}: disconnected from $serverUri")
            subscribedTopics.clear()
            setState(ConnectionState.DISCONNECTED)
        }

        // Copies the confirmed topics into pendingTopics so the next onConnected subscribes them
        // again; the CONNECTING state makes public calls queue meanwhile.
        @Synchronized
        override fun onConnectionLost() = with(Timber) {
            d("${getUserName()}: connection lost")
            setState(ConnectionState.CONNECTING)
            pendingTopics.addAll(getSubscribedTopics())
            startReconnectTimer()
        }

        @Synchronized
        override fun onMessageReceived(topic: String, message: String) = with(Timber){
            d("${getUserName()}: $message arrived for $topic")
            mqttWrapperCallback.onMessageReceived(topic, message, getUserName())
        }

        // Sets CONNECTING, which reports nothing if already in that state, and schedules the next
        // attempt, so repeated failures walk through the servers in connectToNextServer.
        override fun onConnectError(error: ConnectError) = with(Timber) {
            d("${getUserName()}: connection failure: $error")
            Logging.logMqtt("MqttWrapperImpl\$onConnectionError",
                "Connection failure: $error")
            setState(ConnectionState.CONNECTING)
            startReconnectTimer()
        }

        // Reports the live synchronized set itself, not a copy, so the receiver sees later
        // changes.
        @Synchronized
        override fun onSubscribed(topics: Set<String>) = with(Timber) {
            subscribedTopics.addAll(topics)
            d("${getUserName()}: subscribed to $topics, actual topics $subscribedTopics")
            mqttWrapperCallback.onSubscriptionsChanged(subscribedTopics)
        }

        @Synchronized
        override fun onUnsubscribed(topics: Set<String>) = with(Timber) {
            subscribedTopics.removeAll(topics)
            d("${getUserName()}: unsubscribed from $topics, actual topics $subscribedTopics")
            mqttWrapperCallback.onSubscriptionsChanged(subscribedTopics)
        }

        override fun onPublished(topic: String, message: String, retained: Boolean) = with(Timber) {
            d("${getUserName()}: publish $message to $topic")
        }

        // A failed publish is only logged; it is not queued into pendingMessages again.
        override fun onPublishError(error: PublishError) = with(Timber) {
            d("${getUserName()}: publish message failure: $error")
        }

        override fun onSubscribeError(error: SubscribeError) = with(Timber) {
            d("${getUserName()}: subscription failure: $error")
        }

        override fun onUnsubscribeError(error: UnsubscribeError) = with(Timber) {
            d("${getUserName()}: unsubscribe failure: $error")
        }

        override fun onDisconnectError(error: DisconnectError) = with(Timber) {
            d("${getUserName()}: disconnection failure: $error")
        }
    }

    private fun createClient(): MqttClient {
        return MqttClientImpl(clientCallback)
    }

    /**
     * A call while a retry is already scheduled does nothing; the retry runs once after
     * RECONNECT_DELAY_MS, 3000 ms.
     */
    @Synchronized
    private fun startReconnectTimer() {
        if (reconnectTimer == null) {
            reconnectTimer = Timer().apply {
                schedule(
                    object : TimerTask() {
                        override fun run() {
                            // Cancelling first clears reconnectTimer, so a failure of this attempt
                            // can schedule a new retry; cancelling a Timer from its own task lets
                            // the running task finish.
                            cancelReconnectTimer()
                            connectToNextServer()
                        }
                    }, RECONNECT_DELAY_MS
                )
            }
        }
    }

    @Synchronized
    private fun cancelReconnectTimer() {
        reconnectTimer?.cancel()
        reconnectTimer = null
    }

    /**
     * Uses the basic server connection when no wss connection is defined.
     * Otherwise tries the basic connection first, then the wss connection,
     * and stays on the basic connection once the attempts are used up.
     * */
    @Synchronized
    private fun connectToNextServer() {
        // Trace with wss set: calls with attemptCount 0 to 5 use the basic connection (six tries),
        // 6 to 10 use wss (five tries), and the twelfth call settles on the basic connection with
        // -1. Without wss the first call sets -1. Once -1, the when is skipped and
        // actualConnection is reused.
        if (attemptCount >= 0) {
            val secureConnection = wss
            when {
                secureConnection == null -> {
                    actualConnection = connection
                    attemptCount = -1
                }
                attemptCount <= SSL_CONNECTION_MAX_ATTEMPTS -> {
                    actualConnection = connection
                    attemptCount++
                }
                attemptCount <= FORCE_TLS_CONNECTION_MAX_ATTEMPTS -> {
                    actualConnection = secureConnection
                    attemptCount++
                }
                else -> {
                    actualConnection = connection
                    attemptCount = -1
                }
            }
        }
        client.connect(actualConnection.toUriString(), actualConnection.user, actualConnection.password,
            qos, lastWill)
    }

    /**
     * Passes the live set; unsubscribe copies the matching topics into a new set before using
     * them.
     */
    @Synchronized
    override fun unsubscribeAll() : Boolean  {
        return unsubscribe(subscribedTopics)
    }

    @Synchronized
    override fun matchesServerUri(serverUri: String): Boolean {
        // A null wss makes ws null, which never equals the non-null serverUri.
        return with(connection) {
            toUriString() == serverUri || with(wss) {
                val ws = this?.toUriString()
                ws == serverUri
            }
        }
    }

    @Synchronized
    override fun unsubscribe(topics: Set<String>) : Boolean {
        // Iterating a synchronized set needs its lock held, and unsubscribeAll passes
        // subscribedTopics itself as topics; topics that were never confirmed are dropped.
        val topicsToUnsubscribe = synchronized(subscribedTopics) {
            topics.filter { state ->
                subscribedTopics.contains(state)
            }.toSet()
        }
        // Returns true only when nothing is left to unsubscribe; a sent request still yields
        // false, and the topics leave subscribedTopics when onUnsubscribed arrives.
        if (topicsToUnsubscribe.isEmpty())
            return true

        when (state) {
            // Unlike subscribe, nothing is queued in this state; the request is dropped.
            ConnectionState.DISCONNECTED, ConnectionState.CONNECTING -> {
                Timber.d("${getUserName()}: cannot unsubscribe from $topicsToUnsubscribe")
            }
            ConnectionState.CONNECTED -> {
                Timber.d("${getUserName()}: unsubscribing from $topicsToUnsubscribe")
                client.unsubscribe(topicsToUnsubscribe)
            }
        }
        return false
    }

    @Synchronized
    override fun subscribe(topics: Set<String>) : Boolean = with(Timber) {
        d("Subscribe to topics: $topics")
        // An empty set returns true; any other call returns false whether the topics were sent or
        // queued. Topics already subscribed are not filtered out.
        if (topics.isEmpty()) {
            d("${getUserName()}: already subscribed to topics: $topics")
            return true
        }

        when (state) {
            ConnectionState.DISCONNECTED, ConnectionState.CONNECTING -> {
                d("${getUserName()}: cannot subscribe to $topics due $state")
                // Drained by onConnected: subscribing to {a} while CONNECTING sends {a} once the
                // client reports the connection.
                pendingTopics.addAll(topics)
            }
            ConnectionState.CONNECTED -> {
                d("${getUserName()}: subscribing to $topics")
                client.subscribe(topics)
            }
        }
        return false
    }

    @Synchronized
    override fun publish(topic: String, message: String, retained: Boolean) : Boolean {
        // True means handed to the client while CONNECTED, false means queued in pendingMessages.
        var isPublished = true

        when (state) {
            ConnectionState.DISCONNECTED, ConnectionState.CONNECTING -> {
                Timber.d("${getUserName()}: cannot publish $message to $topic (retained: $retained)")
                pendingMessages.add(PendingMessage(topic, message, retained))
                isPublished = false
            }
            ConnectionState.CONNECTED -> {
                Timber.d("${getUserName()}: publishing $message to $topic (retained: $retained)")
                client.publish(topic, message, retained)
            }
        }

        return isPublished
    }

    @Synchronized
    override fun connect(
        connection: MqttServerConnection,
        wss: MqttServerConnection?,
        qos: Int,
        isLocalClient: Boolean,
        lastWill: LastWill?,
        subscribeTopics: Set<String>?,
    ) : Boolean {
        cancelReconnectTimer()

        // The settings are stored before the state check, so the attempt below reads them; in
        // CONNECTING or CONNECTED they apply to the next call of connectToNextServer.
        this.connection = connection
        wss?.run {
            this@MqttWrapperImpl.wss = wss
        }
        this.lastWill = lastWill
        this.isLocalClient = isLocalClient
        this.qos = qos

        // Initial topics wait in pendingTopics until onConnected subscribes them.
        subscribeTopics?.let {
            pendingTopics.addAll(subscribeTopics)
        }

        when(state) {
            ConnectionState.DISCONNECTED -> {
                // CONNECTING is set before the attempt, so calls made meanwhile are queued; the
                // method returns false after starting it and true when an attempt or connection
                // already exists.
                setState(ConnectionState.CONNECTING)
                connectToNextServer()
            }
            ConnectionState.CONNECTING, ConnectionState.CONNECTED -> {
                return true
            }
        }
        return false
    }

    @Synchronized
    override fun disconnect(force: Boolean) : Boolean {
        // In CONNECTING this stops the scheduled retry and marks the wrapper disconnected.
        cancelReconnectTimer()

        // Returns true when the wrapper is already or now DISCONNECTED; when CONNECTED it only
        // asks the client and returns false, and the state changes once onDisconnected arrives.
        // The pending queues are not cleared.
        when (state) {
            ConnectionState.DISCONNECTED -> {
            }
            ConnectionState.CONNECTING -> {
                setState(ConnectionState.DISCONNECTED)
            }
            ConnectionState.CONNECTED -> {
                Timber.d("disconnecting from: $actualConnection, forcibly: $force")
                client.disconnect(force)
                return false
            }
        }
        return true
    }

    @Synchronized
    private fun setState(state: ConnectionState): Unit = with(Timber) {
        d("${getUserName()}: connection state changed to $state")
        // Only a real change is reported: onConnectError while already CONNECTING sends no
        // callback.
        if (state == this@MqttWrapperImpl.state) {
            d("${getUserName()}: connection state is the same -> skip")
            return
        }
        d("${getUserName()}: connection state changed to $state")
        this@MqttWrapperImpl.state = state
        mqttWrapperCallback.onConnectionStateChanged(state, isLocalClient, subjectId)
    }

    /**
     * Read without the wrapper's lock.
     */
    override fun getConnectionState() = state

    override fun getConnection() = connection

    @Synchronized
    override fun getSubscribedTopics(): Set<String> {
        // Returns the live set, not a copy, so it changes as confirmations arrive.
        return subscribedTopics
    }

    @Synchronized
    override fun getLastWill(): LastWill? {
        return lastWill
    }

    private fun <T> Set<T>.copySet(): Set<T> {
        // Copies into a new set, so the source can be cleared without affecting the result.
        return mutableSetOf<T>().apply {
            addAll(this@copySet)
        }
    }

    private companion object {
        /**
         * The two attempt limits bound attemptCount in connectToNextServer; RECONNECT_DELAY_MS is
         * the retry delay in milliseconds.
         */
        const val RECONNECT_DELAY_MS = 3000L
        const val SSL_CONNECTION_MAX_ATTEMPTS = 5
        const val FORCE_TLS_CONNECTION_MAX_ATTEMPTS = 10
    }
}
