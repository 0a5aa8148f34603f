/*
 * Groups optional MQTT, STUN and TURN server entries, and any field may be null.
 */
package cz.talsator.monitoring.network.models

data class ServersResponse(
    val mqttServer: ServerResponse?,
    val mqttServers: List<ServerResponse>?,
    val stunServers: List<ServerResponse>?,
    val turnServers: List<ServerResponse>?
)
