/*
 * Builds a HealthCheckReport for one monitored subject. create calls the network API for server
 * statuses and reads master, slave and MQTT states from MasterService. It also reads the
 * discovered device record for the subject and pings the MQTT and TURN/STUN hosts. Local network
 * facts come from private helpers: transport flags from ConnectivityManager, and a subnet match
 * between the local IPv4 address and the device's advertised host. Every value is computed once
 * per call and passed straight into the report, so the class keeps no state apart from the lazily
 * fetched ConnectivityManager.
 */
package app.healthcheck

import ping.PingProvider
import app.permissions.getPermissions
import app.extensions.getOrCreateSlaveState
import app.extensions.orZero
import app.network.MonitoringApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.nsd.NsdServiceInfo
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import monitoring.toPermissions
import healthcheck.HealthCheckReport
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections

internal class HealthCheckReportCreator(
    private val applicationContext: Context,
    private val network : MonitoringApi,
    private val runtime: PingProvider,
    private val deviceDiscovery: DeviceDiscoveryManager,
    ) {

    /**
     * The system service is looked up only on the first transport check, not at construction.
     */
    private val connectivityManagerLazy = lazy { createConnectivityManager() }
    private fun createConnectivityManager() =
        applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val connectivityManager: ConnectivityManager by connectivityManagerLazy

    private fun isSameSubnet(address: String?,nsdServiceInfo: NsdServiceInfo?): Boolean {
        if (address == null || nsdServiceInfo == null)
            return false
        // The mask belongs to the local interface that carries the local address
        val mask = getSubnetMask(InetAddress.getByName(address)) ?: return false
        val address2 = address.split(".").mapNotNull { it.toIntOrNull()?.toUByte() }
        val address1 = nsdServiceInfo.host.hostAddress.split(".").mapNotNull { it.toIntOrNull()?.toUByte() }
        val maskSplitted = mask.split(".").mapNotNull { it.toIntOrNull()?.toUByte() }
        if (address1.size != 4 || maskSplitted.size != 4 || address2.size != 4)
            return false
        for (i in 0..3) {
            val a1 = address1[i] and maskSplitted[i]
            val a2 = maskSplitted[i] and address2[i]
            if (a1 != a2)
                return false
        }
        return true
    }

    /**
     * Returns false when no server settings exist; otherwise `any` stops at the first TURN or STUN
     * host whose ping is above zero.
     */
    private fun hasTurnOrStunServers(service: MasterService): Boolean {
        val servers = service.serversSettingsValue ?: return false
        val listToCheck = (servers.turnServers + servers.stunServers)
        return listToCheck.any {
            runtime.ping(it.host) > 0f }
    }

    /**
     * True only if an active network exists and its capabilities report Wi-Fi, cellular or
     * Ethernet; a missing network or null capabilities gives false.
     */
    private fun hasConnectivityTransport(): Boolean = connectivityManager.activeNetwork?.let { activeNetwork ->
        connectivityManager.getNetworkCapabilities(activeNetwork)
            ?.let { networkCapabilities->
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            }
    } ?: false

    /**
     * Same lookup as above but checks only the VPN transport, with false for no network or no
     * capabilities.
     */
    private fun hasVpnTransport(): Boolean = connectivityManager.activeNetwork?.let { activeNetwork ->
        connectivityManager.getNetworkCapabilities(activeNetwork)
            ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    } ?:false

    private fun prefixLengthToMask(prefixLength: Int): String {
        val mask = (-0x1 shl (32 - prefixLength)) // Convert the prefix length into a mask

        return "${(mask shr 24) and 0xff}.${(mask shr 16) and 0xff}.${(mask shr 8) and 0xff}.${mask and 0xff}"
    }


    /**
     * Takes the first non-loopback address whose raw form has 4 bytes, so it is IPv4, in interface
     * enumeration order. If enumeration throws, it logs the stack trace and returns null.
     */
    private fun getLocalIpv4Address(): String? {
        try {
            return NetworkInterface.getNetworkInterfaces().asSequence()
                .flatMap { it.inetAddresses.asSequence() }
                .firstOrNull { !it.isLoopbackAddress && it.address.size == 4}
                ?.hostAddress
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Finds the interface that holds the given address, then that interface's matching address
     * entry, and turns its prefix length into a dotted mask; returns null if nothing matches.
     */
    private fun getSubnetMask(ipAddress: InetAddress): String? {
        for (networkInterface in Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (inetAddress in Collections.list(networkInterface.inetAddresses)) {
                if (inetAddress.hostAddress == ipAddress.hostAddress) {
                    for (interfaceAddress in networkInterface.interfaceAddresses) {
                        if (interfaceAddress.address.hostAddress == ipAddress.hostAddress) {
                            val prefixLength = interfaceAddress.networkPrefixLength
                            return prefixLengthToMask(prefixLength.toInt())
                        }
                    }
                }
            }
        }
        return null
    }


    /**
     * Pings run inline in this call, so report time grows with each reachable MQTT host and with
     * TURN/STUN servers tried before one answers.
     */
    suspend fun create(subjectId : String,service: MasterService): HealthCheckReport {
        val  servers = network.getServerStatuses()
        // A null connectivity state is reported as STATE_UNKNOWN rather than null.
        val masterConnectivityStatus = service.masterState.connectivityState.value ?: ConnectivityState.STATE_UNKNOWN
        val slavePermission = deviceDiscovery.getDiscoveryDevice(subjectId)
        val slaveState = service.slaveStates.getOrCreateSlaveState(subjectId)
        val connectionState = slaveState.connectionState.value
        val isSlaveConnected = connectionState == ConnectionState.CONNECTED
        val masterConnectivityState = service.masterState.connectivityState.value ?: ConnectivityState.STATE_UNKNOWN
        val isMasterWifiOrEthernet = masterConnectivityState == ConnectivityState.STATE_WIFI ||
                masterConnectivityState == ConnectivityState.STATE_ETHERNET
        // Any exception while reading the MQTT state is treated as no state, which makes every
        // MQTT-derived flag false and both pings null.
        val  mqttStates  = try{service.mqttConnectionState} catch (ex:Exception){
            null
        }
        // The server connection counts as present if either the primary or the secondary MQTT link
        // is connected.
        val anyMqttConnected = mqttStates?.primaryState == ConnectionState.CONNECTED ||  mqttStates?.secondaryState == ConnectionState.CONNECTED
        val ping1 =  mqttStates?.primary?.let {runtime.ping(it.host) }
        val ping2 =  mqttStates?.secondary?.let {runtime.ping(it.host) }
        // The primary host is reachable only if its ping is positive after orZero; a missing ping
        // fails the check.
        val isPing1Ok = ping1.orZero() > 0
        val isPrimaryServerConnected =  mqttStates?.primaryState == ConnectionState.CONNECTED
        // Wrapper status is looked up per subject id, so an unknown subject yields false.
        val isLocalWrapperConnected =  mqttStates?.localWrapperStates?.get(subjectId) == ConnectionState.CONNECTED
        val hasTurnOrStunServers =  hasTurnOrStunServers(service)
        val slaveConnectivityStatus = slaveState.connectivityState.value ?: ConnectivityState.STATE_UNKNOWN
        // False when there is no local IPv4 address, no discovered device or no bonjour info.
        val sameSubnet = isSameSubnet(getLocalIpv4Address(),slavePermission?.bonjour)
        val isSlaveInForeground = slavePermission?.appState == AppState.FOREGROUND
        val vpnTransport = hasVpnTransport()
        val devicePermissions = getPermissions(applicationContext)
        val slavePermissions = slavePermission?.permissionStatus?.toPermissions()
        val currentMqttStates = mqttStates
        val connectivityTransport = hasConnectivityTransport()
        return HealthCheckReport(
            servers,
            masterConnectivityStatus,
            slaveConnectivityStatus,
            isSlaveInForeground,
            isSlaveConnected,
            vpnTransport,
            permissions = devicePermissions,
            slavePermissions = slavePermissions,
            isMasterWifiOrEthernet = isMasterWifiOrEthernet,
            mqttStates = currentMqttStates,
            hasServerConnection = anyMqttConnected,
            primaryServerPingInMs = ping1,
            secondaryServerPingInMs = ping2,
            isPrimaryServerReachable = isPing1Ok,
            isPrimaryServerConnected = isPrimaryServerConnected,
            isWrapperConnected = isLocalWrapperConnected,
            connectionState = connectionState,
            hasEnoughTurnStunServers = hasTurnOrStunServers,
            slaveDevice = slavePermission,
            isSameSubnet = sameSubnet,
            hasConnectivityTransport = connectivityTransport
        )
    }
}
