package cz.talsator.monitoring.messenger.models

import cz.talsator.monitoring.device.models.MqttServerConnection

data class MqttConnectionStates(
    val primaryMqtt: MqttServerConnection,
    val primaryMqttStatus: ConnectionState,
    val secondaryMqtt: MqttServerConnection?,
    val secondaryMqttStatus: ConnectionState?,
    val localMqtt: Map<String, ConnectionState>
) {
    val primary: MqttServerConnection get() = primaryMqtt
    val primaryState: ConnectionState get() = primaryMqttStatus
    val secondary: MqttServerConnection? get() = secondaryMqtt
    val secondaryState: ConnectionState? get() = secondaryMqttStatus
    val localWrapperStates: Map<String, ConnectionState> get() = localMqtt
}
