/*
 * Wraps a Paho MqttAsyncClient behind MqttClient and turns every asynchronous result and caught
 * MqttException into a MqttClientCallback call with a typed error. connect must run first: each
 * call builds a fresh Paho client, closing any earlier one, and the other operations use that
 * client. Connect options and persistence live in the companion object, so all instances share and
 * mutate one options object. Connection success comes from connectComplete in the inner listener,
 * which also fires after every automatic reconnect.
 */
package cz.talsator.monitoring.messenger.client

import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.messenger.models.ConnectError
import cz.talsator.monitoring.messenger.models.DisconnectError
import cz.talsator.monitoring.messenger.models.LastWill
import cz.talsator.monitoring.messenger.models.PublishError
import cz.talsator.monitoring.messenger.models.SubscribeError
import cz.talsator.monitoring.messenger.models.UnsubscribeError
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import timber.log.Timber

/**
 * Implementation of MQTT client wrapping the Paho MQTT library
 */
class MqttClientImpl(mqttClientCallback: MqttClientCallback) : MqttClient {
    /**
     * Persistence and connect options shared by all client instances.
     */
    companion object {
        /**
         * Passed as the user context to every Paho call; no listener here reads it.
         */
        private val nullContext = null

        /**
         * Held in memory only, and reused by every instance and every connect call.
         */
        private val persistence: MemoryPersistence
        private val connectOptions: MqttConnectOptions

        /**
         * Runs once per process; connect later writes credentials and the will into this same
         * object, and those values stay for later calls and other instances.
         */
        init {
            persistence = MemoryPersistence()
            connectOptions = MqttConnectOptions()
            connectOptions.apply {
                maxReconnectDelay = 64000 // will not grow longer (1, 2, 4, 8, 16, 32, 64s)
                keepAliveInterval = 60
                maxInflight = 32 // max messages in transaction
                connectionTimeout = 20 // in seconds
                // Paho retries by itself after a loss, doubling the wait up to maxReconnectDelay;
                // each success reaches connectComplete.
                isAutomaticReconnect = true
                // The broker keeps session state such as subscriptions for this client id across
                // automatic reconnects.
                isCleanSession = false
                executorServiceTimeout = 1
            }
        }
    }

    private val callback: MqttClientCallback
    private val mqttCallback: MqttCallbackListener
    /**
     * Used by publish and subscribe; the qos given to connect applies only to the will, and the
     * shown code never reassigns this field, so it stays 1.
     */
    private var qos: Int = 1
    /**
     * Set only by connect; if connect never ran, publish catches the access error as UNKNOWN,
     * while subscribe and unsubscribe catch only MqttException, so the error escapes to their
     * caller.
     */
    private lateinit var mqttAsyncClient: MqttAsyncClient
    /**
     * Only used in log lines; stays "unknown" until connect gets a non-empty user.
     */
    private var userName: String = "unknown"

    init {
        this.callback = mqttClientCallback
        this.mqttCallback = MqttCallbackListener()
    }

    override fun connect(
        serverUri: String,
        user: String?,
        password: String?,
        qos: Int,
        lastWill: LastWill?
    ) {
        Timber.d("$user: connecting to $serverUri")

        try {
            // This is the shared companion object itself, so settings written below persist into
            // later connects.
            val options = connectOptions
            // A null or empty user or password leaves whatever an earlier connect stored in the
            // shared options.
            user?.let { if(it.isNotEmpty()) {
                options.userName = user
                userName = user
            } }
            password?.let { if (it.isNotEmpty()) options.password = it.toCharArray() }
            // Only the first non-null will is ever stored; a later connect with another lastWill
            // keeps the earlier one. The will is sent non-retained at the qos argument.
            if (lastWill != null && options.willDestination == null) {
                Timber.d("Connection options set will message")
                options.setWill(lastWill.topic, lastWill.message.toByteArray(), qos, false)
            } else
                Timber.d("Connection options already has willMessage")

            // The previous client is dropped with zero timeouts and without sending DISCONNECT,
            // then closed before its replacement is built.
            if (::mqttAsyncClient.isInitialized) {
                mqttAsyncClient.disconnectForcibly(0, 0, false)
                mqttAsyncClient.close()
            }
            // A new generated client id per call means the persistent session does not carry over
            // between connect calls, only across Paho's own reconnects.
            mqttAsyncClient = MqttAsyncClient(
                serverUri,
                MqttAsyncClient.generateClientId(),
                persistence
            )
            // Set before connect so connectComplete and early messages reach the listener.
            mqttAsyncClient.setCallback(mqttCallback)
            mqttAsyncClient.connect(
                options,
                nullContext,
                ConnectListener(serverUri, user, password, qos, lastWill, this)
            )

        } catch (exception: MqttException) {
            // Compared as Short because Paho declares its REASON_CODE constants as short.
            when (exception.reasonCode.toShort()) {
                MqttException.REASON_CODE_CLIENT_CONNECTED -> callback.onConnectError(
                    ConnectError.ALREADY_CONNECTED
                )
                MqttException.REASON_CODE_CONNECT_IN_PROGRESS ->
                    callback.onConnectError(ConnectError.ALREADY_CONNECTING)
                else ->
                    callback.onConnectError(ConnectError.UNKNOWN)
            }

        } catch (exception: IllegalArgumentException) {
            // Reached, for example, when the server URI is malformed.
            callback.onConnectError(ConnectError.ARGUMENT)
        } catch (exception: Exception) {
            callback.onConnectError(ConnectError.UNKNOWN)
        }
    }

    override fun disconnect(force: Boolean) {
        // Before the first connect there is no client, which is reported as already disconnected
        // instead of thrown.
        if (!::mqttAsyncClient.isInitialized) {
            callback.onDisconnectError(DisconnectError.ALREADY_DISCONNECTED)
            return
        }
        Timber.d("$userName: disconnecting ${mqttAsyncClient.serverURI}, force: $force")
        try {
            if (force) {
                // Waits up to 300 ms for in-flight work and 100 ms for the DISCONNECT packet, then
                // reports onDisconnected synchronously on the calling thread.
                mqttAsyncClient.disconnectForcibly(300, 100, true)
                callback.onDisconnected(mqttAsyncClient.serverURI)
            } else {
                // The graceful path reports from a Paho thread; the client is not closed, so the
                // next connect closes it.
                mqttAsyncClient.disconnect(nullContext, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        callback.onDisconnected(mqttAsyncClient.serverURI)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        callback.onDisconnectError(DisconnectError.UNKNOWN)
                    }
                })
            }
        } catch (exception: MqttException) {
            when (exception.reasonCode.toShort()) {
                MqttException.REASON_CODE_CLIENT_ALREADY_DISCONNECTED -> callback.onDisconnectError(
                    DisconnectError.ALREADY_DISCONNECTED
                )
                MqttException.REASON_CODE_CLIENT_DISCONNECTING -> callback.onDisconnectError(
                    DisconnectError.ALREADY_DISCONNECTING
                )
                else -> callback.onDisconnectError(DisconnectError.UNKNOWN)
            }
        }
    }

    /**
     * Serializes publish calls on this instance; the other methods take no lock.
     */
    @Synchronized
    override fun publish(topic: String, message: String, retained: Boolean) {
        Timber.d("$userName: publishing message $message to topic $topic (retained: $retained)")
        try {
            // The payload is the UTF-8 bytes of message; onPublished fires when Paho completes the
            // action, which at QoS 1 follows the broker's acknowledgement.
            mqttAsyncClient.publish(topic, message.toByteArray(), qos, retained,
                nullContext,
                object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        callback.onPublished(topic, message, retained)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        callback.onPublishError(PublishError.UNKNOWN)
                    }
                })
        } catch (exception: MqttException) {
            // Other codes, such as exceeding the 32 in-flight messages allowed by maxInflight,
            // become UNKNOWN.
            when (exception.reasonCode.toShort()) {
                MqttException.REASON_CODE_CLIENT_NOT_CONNECTED -> callback.onPublishError(
                    PublishError.DISCONNECTED
                )
                else -> callback.onPublishError(PublishError.UNKNOWN)
            }
        } catch (exception: NullPointerException) {
            callback.onPublishError(PublishError.NULL)
        } catch (exception: Exception) {
            callback.onPublishError(PublishError.UNKNOWN)
        }
    }

    override fun subscribe(topics: Set<String>) {
        Timber.d("$userName: subscribing to $topics")
        try {
            // Every topic gets the same qos; the array has topics.size entries so it matches the
            // topic array position by position.
            mqttAsyncClient.subscribe(
                topics.toTypedArray(),
                IntArray(topics.size) { qos },
                nullContext,
                object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        // Reports the requested set, not the QoS levels the broker granted.
                        callback.onSubscribed(topics)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        callback.onSubscribeError(SubscribeError.UNKNOWN)
                    }
                })
        } catch (exception: MqttException) {
            when (exception.reasonCode.toShort()) {
                MqttException.REASON_CODE_CLIENT_NOT_CONNECTED -> callback.onSubscribeError(
                    SubscribeError.DISCONNECTED
                )
                else -> callback.onSubscribeError(SubscribeError.UNKNOWN)
            }
        }
    }

    override fun unsubscribe(topics: Set<String>) {
        Timber.d("$userName: unsubscribing from $topics")
        try {
            mqttAsyncClient.unsubscribe(topics.toTypedArray(), nullContext,
                object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        callback.onUnsubscribed(topics)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        callback.onUnsubscribeError(UnsubscribeError.UNKNOWN)
                    }
                })
        } catch (exception: MqttException) {
            when (exception.reasonCode.toShort()) {
                MqttException.REASON_CODE_CLIENT_NOT_CONNECTED -> callback.onUnsubscribeError(
                    UnsubscribeError.DISCONNECTED
                )
                else -> callback.onUnsubscribeError(UnsubscribeError.UNKNOWN)
            }
        }

    }

    /**
     * Receives Paho's connection events and messages; as an inner class it reads callback and
     * userName from the enclosing instance.
     */
    private inner class MqttCallbackListener : MqttCallbackExtended {
        override fun messageArrived(topic: String, message: MqttMessage) {
            // Messages carrying the DUP flag are logged and still reach the callback.
            if (message.isDuplicate) {
                Timber.d("$userName: message is probably a duplicate with ID: ${message.id}")
            }
            Timber.d("$userName: message $message arrived for topic $topic")
            // MqttMessage.toString returns the payload bytes decoded as a string, which is what
            // callers receive.
            callback.onMessageReceived(topic, message.toString())
        }

        override fun connectionLost(cause: Throwable) {
            Timber.tag("Monitoring-flow").d("$userName: connection lost due to $cause")
            Timber.d("$userName: connection lost due to $cause")
            // With automatic reconnect on, Paho keeps retrying after this; a later success calls
            // connectComplete with reconnect set to true.
            callback.onConnectionLost()
        }

        override fun connectComplete(reconnect: Boolean, serverURI: String) {
            Timber.tag("Monitoring-flow").d("$userName: is reconnect : $reconnect")
            Timber.d(if (reconnect) "$userName: reconnect to $serverURI completed" else "$userName: connect to $serverURI completed")
            // The first connect and each reconnect both report onConnected, so callers can see it
            // many times for one connect call.
            callback.onConnected(serverURI)
        }

        override fun deliveryComplete(token: IMqttDeliveryToken) {
            // Only logged; publish success is reported by the action listener in publish.
            Timber.d("$userName: message delivery completed")
        }
    }

    /**
     * Holds the connect arguments only for the failure log, and the owning instance to reach its
     * private callback.
     */
    private class ConnectListener(
        private val serverUri: String,
        private val user: String?,
        private val password: String?,
        private val qos: Int,
        private val lastWill: LastWill?,
        private val impl: MqttClientImpl
    ) : IMqttActionListener {
        /**
         * Empty because connectComplete already reports onConnected.
         */
        override fun onSuccess(asyncActionToken: IMqttToken) {
        }
        override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
            Timber.d("mqttAsyncClient.connect onFailure: $exception\nuri: ${serverUri}, user: $user, qos: $qos, lastWill: $lastWill")
            Logging.logMqtt("MqttClientImpl\$connect\$onFailure", "exception: $exception")
            when {
                // A MqttException with reason code 0 is reported as UNKNOWN_HOST; any other code
                // or exception type becomes UNKNOWN.
                exception is MqttException && exception.reasonCode.toShort().toInt() == 0
                -> impl.callback.onConnectError(ConnectError.UNKNOWN_HOST)
                else -> {
                    impl.callback.onConnectError(ConnectError.UNKNOWN)
                }
            }
        }

    }
}
