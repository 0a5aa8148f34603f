/*
 * Turns a servers response into ServersSettings: one required primary MQTT server, optional
 * secondary MQTT servers, and STUN and TURN servers. Each MQTT entry expands into up to three
 * connection variants, each with its own scheme prefix. STUN and TURN entries become prefixed host
 * strings.
 */
package app.mapper

import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.models.WebRtcServer
import cz.talsator.monitoring.network.models.ServerResponse
import cz.talsator.monitoring.network.models.ServersResponse
import cz.talsator.monitoring.network.models.ServersSettings

fun ServersResponse.toServersSettings(): ServersSettings {
  // A null mqttServer throws NullPointerException. Null secondary, STUN or TURN lists become empty
  // lists instead.
  return ServersSettings(
    mqttPrimary = mqttServer?.toMqttServer() ?: throw NullPointerException(),
    mqttSecondaries = mqttServers?.map(ServerResponse::toMqttServer) ?: emptyList(),
    stunServers = stunServers?.map(ServerResponse::toStunServer) ?: emptyList(),
    turnServers = turnServers?.map(ServerResponse::toTurnServer) ?: emptyList()
  )
}

fun ServerResponse.toMqttServer(): MqttServer {
  val mqttTcpServer = MqttServerConnection(
    type = "tcp://",
    hostname = hostname,
    port = port,
    path = "",
    user = user,
    password = password
  )
  // The SSL variant exists only when sslPort is set. It reuses the hostname and credentials of the
  // TCP variant.
  val mqttSslServer = sslPort?.let {
    MqttServerConnection(
      type = "ssl://",
      hostname = hostname,
      port = it,
      path = "",
      user = user,
      password = password
    )
  }
  // WSS needs both wssPath and wssPort, so if either is null, wss is null. Only WSS carries a
  // path; TCP and SSL use an empty one.
  val mqttWssServer = if (wssPath == null || wssPort == null) {
    null
  } else {
    MqttServerConnection(
      type = "wss://",
      hostname = hostname,
      port = wssPort,
      path = wssPath,
      user = user,
      password = password
    )
  }
  return MqttServer(
    tcp = mqttTcpServer,
    ssl = mqttSslServer,
    wss = mqttWssServer
  )
}

/**
 * The STUN host carries no port, only the hostname after the stun: prefix.
 */
fun ServerResponse.toStunServer(): WebRtcServer {
  return WebRtcServer(
    host = "stun:$hostname",
    user = user,
    password = password
  )
}

/**
 * sslPort takes priority over port. For example, hostname h with port 3478 and sslPort 5349 gives
 * turn:h:5349, and with no sslPort it gives turn:h:3478.
 */
fun ServerResponse.toTurnServer(): WebRtcServer {
  return WebRtcServer(
    host = "turn:$hostname:${sslPort ?: port}",
    user = user,
    password = password
  )
}
