/*
 * Lists the commands and state queries of an MQTT client wrapper. Each command returns a Boolean
 * result rather than throwing. The getters expose connection state, the server connection, the
 * subscribed topics and the last will.
 */
package cz.talsator.monitoring.messenger.wrapper

import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.LastWill

interface MqttWrapperApi {
    /**
     * wss is an optional second connection, and subscribeTopics may be null.
     */
    fun connect(connection: MqttServerConnection, wss: MqttServerConnection?, qos: Int, isLocalClient: Boolean, lastWill: LastWill?, subscribeTopics: Set<String>?): Boolean
    fun subscribe(topics: Set<String>): Boolean
    fun unsubscribe(topics: Set<String>): Boolean
    fun setServerUri(serverUri: String): Boolean
    fun publish(topic: String, message: String, retained: Boolean): Boolean
    fun disconnect(force: Boolean): Boolean

    fun getConnectionState(): ConnectionState
    fun getIsConnected(): Boolean
    fun getServerConnection(): MqttServerConnection
    fun getSubscribedTopics(): Set<String>
    fun getLastWill(): LastWill?
}
