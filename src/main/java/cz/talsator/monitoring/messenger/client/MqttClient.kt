/*
 * Declares the operations the monitoring messenger needs from an MQTT connection: connect with
 * optional credentials and will, disconnect, publish, and topic-set subscription.
 */
package cz.talsator.monitoring.messenger.client

import cz.talsator.monitoring.messenger.models.LastWill

/**
 * Interface for all required MQTT client functionalities
 */
interface MqttClient {
    fun connect(serverUri: String, user: String?, password: String?, qos: Int, lastWill: LastWill?)
    fun disconnect(force: Boolean = false)
    fun publish(topic: String, message: String, retained: Boolean = false)
    fun subscribe(topics: Set<String>)
    fun unsubscribe(topics: Set<String>)
}
