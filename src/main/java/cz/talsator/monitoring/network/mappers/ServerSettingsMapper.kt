/*
 * Turns the server list response into ServersSettings. Each server entry becomes either an MQTT
 * server with up to three connection variants or a STUN or TURN WebRTC server, and every variant
 * shares the entry's user and password.
 */
package cz.talsator.monitoring.network.mappers

import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.models.WebRtcServer
import cz.talsator.monitoring.network.models.ServerResponse
import cz.talsator.monitoring.network.models.ServersResponse
import cz.talsator.monitoring.network.models.ServersSettings

internal val ServerResponse.asMqttServer
  get(): MqttServer =
    MqttServer(
        tcp = MqttServerConnection(
            type = "tcp://",
            hostname = hostname,
            port = port,
            path = "",
            user = user,
            password = password,
        ),
        ssl = sslPort?.let {
          MqttServerConnection(
              type = "ssl://",
              hostname = hostname,
              port = it,
              path = "",
              user = user,
              password = password,
          )
        },
        wss = if (wssPath != null && wssPort != null) {
          MqttServerConnection(
              type = "wss://",
              hostname = hostname,
              port = wssPort,
              path = wssPath,
              user = user,
              password = password,
          )
        } else {
          null
        },
    )

internal val ServerResponse.asStunServer
  get(): WebRtcServer =
    WebRtcServer(
        host = "stun:$hostname",
        user = user,
        password = password,
    )

/**
 * The port prefers sslPort over port, so hostname h with port 100 and sslPort 200 gives
 * turn:h:200.
 */
internal val ServerResponse.asTurnServer
  get(): WebRtcServer =
    WebRtcServer(
        host = "turn:$hostname:${sslPort ?: port}",
        user = user,
        password = password,
    )

/**
 * A missing mqttServer throws NullPointerException, while missing server lists become empty lists.
 */
internal val ServersResponse.asDomain
  get(): ServersSettings =
    ServersSettings(
        mqttPrimary = (mqttServer ?: throw NullPointerException()).asMqttServer,
        mqttSecondaries = mqttServers?.map { it.asMqttServer } ?: emptyList(),
        stunServers = stunServers?.map { it.asStunServer } ?: emptyList(),
        turnServers = turnServers?.map { it.asTurnServer } ?: emptyList(),
    )
