/*
 * Declares what one MQTT connection offers the messenger: connecting to a server with an optional
 * second server, quality of service, last will and initial topics, then subscribing,
 * unsubscribing, publishing and disconnecting, each answering with a Boolean, plus reads of its
 * state, server, confirmed topics and last will.
 */
package cz.talsator.monitoring.messenger.wrapper

import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.LastWill

internal interface MqttWrapper {

    fun connect(serverUri: MqttServerConnection, wsServerUri: MqttServerConnection?, qos : Int, cleanSession: Boolean, lastWill: LastWill? = null,
                allSubscribedTopics: Set<String>?) : Boolean

    fun unsubscribe(topics: Set<String>) : Boolean

    fun subscribe(topics: Set<String>) : Boolean

    fun publish(topic: String, message: String, retained: Boolean) : Boolean

    fun disconnect(cleanSubscriptions: Boolean) : Boolean

    fun getConnectionState() : ConnectionState

    fun getConnection() : MqttServerConnection

    fun getSubscribedTopics() : Set<String>

    fun getLastWill() : LastWill?

    fun unsubscribeAll() : Boolean

    fun matchesServerUri(serverUri: String) : Boolean
}
