package healthcheck

import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.MqttConnectionStates
import cz.talsator.monitoring.network.models.ServerStatuses
import monitoring.Permission

/**
 * What HealthCheckReportCreator gathers for one subject, under the names HealthCheckIssuesChecker
 * reads.
 */
data class HealthCheckReport(
    val servers: ServerStatuses?,
    val connectivityState: ConnectivityState,
    val slaveConnectivityState: ConnectivityState,
    val isSlaveInForeground: Boolean,
    val isSlaveConnected: Boolean,
    val vpnActive: Boolean,
    val permissions: Set<Permission>,
    val slavePermissions: Set<Permission>?,
    val isMasterWifiOrEthernet: Boolean,
    val mqttStates: MqttConnectionStates?,
    val hasServerConnection: Boolean,
    val primaryServerPingInMs: Float?,
    val secondaryServerPingInMs: Float?,
    val isPrimaryServerReachable: Boolean,
    val isPrimaryServerConnected: Boolean,
    val isWrapperConnected: Boolean,
    val connectionState: ConnectionState?,
    val hasEnoughTurnStunServers: Boolean,
    val slaveDevice: DiscoveryDevice?,
    val isSameSubnet: Boolean,
    val hasConnectivityTransport: Boolean,
) {
    val slave get() = slaveDevice
    val slaveAvailable get() = slaveDevice != null
    val slaveUnlocked get() = isSlaveInForeground
    val grantedPermissions get() = permissions
    val wifiConnected get() = isMasterWifiOrEthernet
    // the servers answered, or an MQTT broker is connected
    val internetReachable get() = servers != null || hasServerConnection
    val primaryMqttConnected get() = isPrimaryServerConnected
    val primaryMqttReachable get() = isPrimaryServerReachable
    // the local (peer to peer) broker of the slave is connected
    val primaryPeerReachable get() = isWrapperConnected
    val webRtcEnabled get() = hasEnoughTurnStunServers
    val webRtcConnected get() = isSlaveConnected
    val connectionAttempted get() = connectionState != null && connectionState != ConnectionState.DISCONNECTED
    val icmpReachable get() = (primaryServerPingInMs ?: 0f) > 0f
    val slaveOnSameNetwork get() = isSameSubnet
    // the slave reports its connectivity over MQTT
    val slaveMqttConnected get() = slaveConnectivityState != ConnectivityState.STATE_UNKNOWN
}
