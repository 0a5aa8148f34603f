/*
 * Receives the outcome of each MqttClient operation as a success method or a typed error, plus
 * connection loss and incoming messages carried as plain strings.
 */
package cz.talsator.monitoring.messenger.client

import cz.talsator.monitoring.messenger.models.ConnectError
import cz.talsator.monitoring.messenger.models.DisconnectError
import cz.talsator.monitoring.messenger.models.PublishError
import cz.talsator.monitoring.messenger.models.SubscribeError
import cz.talsator.monitoring.messenger.models.UnsubscribeError

/**
 * Interface for MQTT client callbacks
 */
interface MqttClientCallback {
    fun onConnected(serverUri: String)
    fun onDisconnected(serverUri: String)
    fun onConnectError(error: ConnectError)
    fun onDisconnectError(error: DisconnectError)
    /**
     * Carries no cause; MqttClientImpl calls it when Paho drops the link, and onConnected follows
     * again after an automatic reconnect.
     */
    fun onConnectionLost()
    fun onSubscribed(topics: Set<String>)
    fun onSubscribeError(error: SubscribeError)
    fun onUnsubscribed(topics: Set<String>)
    fun onUnsubscribeError(error: UnsubscribeError)
    fun onPublished(topic: String, message: String, retained: Boolean)
    fun onPublishError(error: PublishError)
    fun onMessageReceived(topic: String, message: String)
}
