/*
 * Declares the MQTT client operations. Each returns Unit, so success or failure must be reported
 * elsewhere, such as through MqttClientCallback's matching events.
 */
package cz.talsator.monitoring.messenger.client

import cz.talsator.monitoring.messenger.models.LastWill

interface MqttClientApi {
    fun connect(serverUri: String, user: String?, password: String?, qos: Int, lastWill: LastWill?)
    fun subscribe(topics: Set<String>)
    fun unsubscribe(topics: Set<String>)
    fun publish(topic: String, message: String, retained: Boolean)
    fun disconnect(force: Boolean)
}
