package cz.talsator.monitoring.ui.monitoring.healthCheck.model

import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.messenger.PermissionStatus
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.MqttConnectionStates
import cz.talsator.monitoring.network.models.ServerStatus
import cz.talsator.monitoring.network.models.ServerStatuses

/**
 * Complete state of the environment.
 */
data class HealthCheckReport(
    // Server statuses
    val serverStatuses: ServerStatuses,
    // Device connectivity
    val connectivityState: ConnectivityState,
    // Slave device connectivity
    val slaveConnectivityState: ConnectivityState,
    // Slave device unlocked > true | locked > false
    val isSlaveUnlocked: Boolean,
    // Does it have a webrtc connection?
    val isWebRtcFullyConnected: Boolean,
    // Is it connected to a vpn?
    val isConnectedToVpn: Boolean,
    // Permission status
    val permissionSet: Set<PermissionStatus>,
    // Permission status of a slave device
    val slavePermissionSet: Set<PermissionStatus>?,
    // Is local network available?
    val isLocalNetworkAvailable: Boolean,
    // Describes connection states of the mqtt brokers.
    val mqttStates: MqttConnectionStates?,
    // Is the messenger connected?
    val isMessengerConnected: Boolean,
    // MQTTs ping values
    val primaryMqttPing: Float?,
    val secondaryMqttPing: Float?,
    // Is the primary mqtt accessible?
    val isPrimaryMqttAccessible: Boolean,
    // Is primary mqtt connected?
    val isPrimaryMqttConnected: Boolean,
    // Is local mqtt connected?
    val isLocalMqttConnected: Boolean,
    // General connection between devices
    val slaveConnectionState: ConnectionState?,
    // Can the device reach relay servers?
    val relayServersAccessible: Boolean,
    // Connected slave device
    val slaveDevice: DiscoveryDevice?,
    // Is slave connected to the same subnet?
    val isSlaveOnSameSubnet: Boolean,
    // Is master connected to any network?
    val isConnectedToAnyNetwork: Boolean,
) {
    // Is the monitoring server up?
    val isMonitoringUp = serverStatuses.monitoring == ServerStatus.UP

    // Does it have a way to server?
    val isAnyServerAccessible = isMonitoringUp ||
            isPrimaryMqttAccessible ||
            relayServersAccessible

    // Is slave connection fully disconnected?
    val isSlaveDisconnected = slaveConnectionState == ConnectionState.DISCONNECTED
}
