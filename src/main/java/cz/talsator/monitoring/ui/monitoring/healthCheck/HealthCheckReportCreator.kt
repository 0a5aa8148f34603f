/*
 * Gathers a snapshot of connectivity facts for one monitored subject into a HealthCheckReport.
 * createReport is the single entry point. It reads the states held by the MasterService and looks
 * up the subject's device through discovery. It also pings servers through the runtime and fills
 * in flags from the private helpers for the local IPv4 address, the subnet match, the VPN and the
 * active transport. Several checks fall back to false or null instead of throwing, so missing data
 * shows up as plain fields in the report.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.nsd.NsdServiceInfo
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.runtime.RuntimeApi
import app.extensions.orZero
import cz.talsator.monitoring.extensions.slaveStateFor
import cz.talsator.monitoring.messenger.toPermissionSet
import cz.talsator.monitoring.messenger.ext.getPermissionSet
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.network.NetworkApi
import cz.talsator.monitoring.ui.monitoring.healthCheck.model.HealthCheckReport
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections

class HealthCheckReportCreator(
    private val applicationContext: Context,
    private val network: NetworkApi,
    private val runtime: RuntimeApi,
    private val deviceDiscovery: DeviceDiscoveryRepositoryApi
) {

    /**
     * Resolved on first use, so the system service is fetched only when a VPN or transport check
     * first runs.
     */
    private val connectivityManager by lazy {
        applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Walks all interfaces in enumeration order and returns the first non-loopback address whose
     * raw form is four bytes; with several IPv4 interfaces the result depends on that order. Any
     * exception during enumeration yields null.
     */
    private fun getLocalIpAddress(): String? {
        try {
            for (networkInterface in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (address in Collections.list(networkInterface.inetAddresses)) {
                    if (!address.isLoopbackAddress && address.address.size == 4) // Check if it is an IPv4 address
                        return address.hostAddress
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }


    /**
     * Searches this device's own interfaces for one bound to exactly the given address and
     * converts that binding's prefix length to a dotted mask; returns null when no local interface
     * holds the address.
     */
    private fun getSubnetMask(ipAddress: InetAddress): String? {
        for (networkInterface in Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (address in Collections.list(networkInterface.inetAddresses)) {
                if (address.hostAddress == ipAddress.hostAddress) {
                    // Found the network interface corresponding to the provided IP address
                    for (interfaceAddress in networkInterface.interfaceAddresses) {
                        if (interfaceAddress.address.hostAddress == ipAddress.hostAddress) {
                            // Extract the subnet mask
                            val prefixLength = interfaceAddress.networkPrefixLength.toInt()
                            return prefixLengthToNetmask(prefixLength)
                        }
                    }
                }
            }
        }
        return null
    }

    private fun prefixLengthToNetmask(prefixLength: Int): String {
        // Shifting an all-ones 32-bit value left clears the host bits, e.g. prefix 24 shifts by 8
        // to 0xFFFFFF00, which prints as 255.255.255.0.
        val mask = 0xffffffff.toInt() shl (32 - prefixLength)
        return "${(mask shr 24) and 0xff}.${(mask shr 16) and 0xff}.${(mask shr 8) and 0xff}.${mask and 0xff}"
    }

    /**
     * Returns false unless both inputs exist, a mask is found and all three strings parse to
     * exactly four octets; then each octet of the two addresses is masked and compared.
     */
    private fun isInSameSubnet(address: String?, nsdServiceInfo: NsdServiceInfo?): Boolean {
        if (address == null || nsdServiceInfo == null) return false

        // Get the subnet mask
        val subnetMask = getSubnetMask(InetAddress.getByName(address)) ?: return false

        // Convert to UByte
        val ipBytes = address.split(".").mapNotNull { it.toIntOrNull()?.toByte()?.toUByte() }
        // Going through Byte keeps 0..255 intact as UByte (192 becomes byte -64, then UByte 192);
        // mapNotNull drops non-numeric parts, so a colon-separated IPv6 host string yields fewer
        // than four entries and fails the size check below.
        val serviceBytes =
            nsdServiceInfo.host.hostAddress.split(".").mapNotNull { it.toIntOrNull()?.toByte()?.toUByte() }
        val maskBytes = subnetMask.split(".").mapNotNull { it.toIntOrNull()?.toByte()?.toUByte() }

        // Ensure the IP and mask are valid
        if (serviceBytes.size != 4 || maskBytes.size != 4 || ipBytes.size != 4) return false

        // Compare using UByte
        for (i in 0..3) {
            if ((serviceBytes[i] and maskBytes[i]) != (maskBytes[i] and ipBytes[i])) {
                return false
            }
        }
        return true
    }

    /**
     * Pings TURN servers first, then STUN servers, and stops at the first positive result; missing
     * settings or an empty server list gives false.
     */
    private fun hasReachableServer(service: MasterService): Boolean {
        val serversSettings = service.getServersSettings() ?: return false
        val servers = serversSettings.turnServers + serversSettings.stunServers

        for (server in servers) {
            val ping = runtime.measurePing(server.host)
            if (ping > 0) return true
        }

        return false
    }

    /**
     * True only when the active network exposes Wi-Fi, cellular or Ethernet transport; no active
     * network or no capabilities gives false.
     */
    private fun isConnectedToNetwork(): Boolean {
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        // Check for either Wi-Fi, Cellular, or Ethernet capability
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * Uses the same active-network lookup as the transport check; true only when that network
     * carries VPN transport.
     */
    private fun isVpnActive(): Boolean {
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        // Check if the network capabilities include VPN transport
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /**
     * Reads every value once, in sequence, and returns them alongside derived flags; nothing is
     * cached between calls, so each report reflects the moment it was built.
     */
    suspend fun createReport(subjectId: String, service: MasterService): HealthCheckReport {
        val statuses = network.getServerStatuses()
        val masterNetworkState = service.getStatusHolder().connectivityState.value
            ?: ConnectivityState.STATE_UNKNOWN
        // May be null when discovery does not know the subject; the foreground flag, subnet check
        // and slave permissions then fall back to false or null.
        val slaveInfo = deviceDiscovery.findDevice(subjectId)
        val slaveState = service.getSlaveStates().slaveStateFor(subjectId)
        val slaveConnectionState = slaveState.connectionState.value
        val isSlaveConnected = slaveConnectionState == ConnectionState.CONNECTED
        val currentNetworkState = service.getStatusHolder().connectivityState.value
            ?: ConnectivityState.STATE_UNKNOWN
        val isConnectedToWifiOrEthernet = currentNetworkState == ConnectivityState.STATE_WIFI
                || currentNetworkState == ConnectivityState.STATE_ETHERNET

        // Any failure while reading MQTT states becomes null, which makes every MQTT-derived flag
        // below false and both pings null instead of aborting the report.
        val mqttStates = try {
            service.getMqttStates()
        } catch (e: Exception) {
            null
        }
        val isPrimaryOrSecondaryConnected = mqttStates?.primaryState == ConnectionState.CONNECTED
                || mqttStates?.secondaryState == ConnectionState.CONNECTED

        val primaryPing = mqttStates?.primary?.let { runtime.measurePing(it.host) }
        val secondaryPing = mqttStates?.secondary?.let { runtime.measurePing(it.host) }
        // Only a positive ping counts as reachable, so a missing primary server or a non-positive
        // measurement leaves this false.
        val isPrimaryServerReachable = (primaryPing.orZero()) > 0
        val isPrimaryServerConnected = mqttStates?.primaryState == ConnectionState.CONNECTED
        // Looks up the local wrapper state keyed by this subject; an absent entry counts as not
        // connected.
        val isLocalWrapperConnected = mqttStates?.localWrapperStates?.get(subjectId) == ConnectionState.CONNECTED

        val hasReachableServer = hasReachableServer(service)
        val slaveNetworkState = slaveState.connectivityState.value
            ?: ConnectivityState.STATE_UNKNOWN

        // Compares this device's first local IPv4 address against the host advertised in the
        // subject's discovery record.
        val isSlaveInSameSubnet = isInSameSubnet(getLocalIpAddress(), slaveInfo?.bonjour)
        val isSlaveForeground = slaveInfo?.appState == AppState.FOREGROUND
        val isVpnConnected = isVpnActive()
        val masterPermissions = applicationContext.getPermissionSet()
        val slavePermissions = slaveInfo?.permissionStatus?.toPermissionSet()
        val isConnectedToNetwork = isConnectedToNetwork()

        return HealthCheckReport(
            serverStatuses = statuses,
            networkState = masterNetworkState,
            slaveNetworkState = slaveNetworkState,
            isSlaveForeground = isSlaveForeground,
            isSlaveConnected = isSlaveConnected,
            isVpnConnected = isVpnConnected,
            masterPermissions = masterPermissions,
            slavePermissions = slavePermissions,
            isConnectedToWifiOrEthernet = isConnectedToWifiOrEthernet,
            mqttStates = mqttStates,
            isPrimaryOrSecondaryConnected = isPrimaryOrSecondaryConnected,
            primaryPing = primaryPing,
            secondaryPing = secondaryPing,
            isPrimaryServerReachable = isPrimaryServerReachable,
            isPrimaryServerConnected = isPrimaryServerConnected,
            isLocalWrapperConnected = isLocalWrapperConnected,
            slaveConnectionState = slaveConnectionState,
            hasReachableServer = hasReachableServer,
            slaveInfo = slaveInfo,
            isSlaveInSameSubnet = isSlaveInSameSubnet,
            isPhoneConnectedToNetwork = isConnectedToNetwork
        )
    }

}
