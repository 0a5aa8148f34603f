/*
 * Resolves the constructed host and reports whether the resolved address is IPv4, wrapping any
 * lookup exception in a failed Result.
 */
package cz.talsator.monitoring.network.networks.monitoring

import java.net.Inet4Address
import java.net.InetAddress

import timber.log.Timber

internal class Ipv4CheckBlock(
    private val host: String
) {

    /**
     * Function implements check for ipv4 address and returns a result
     */
    operator fun invoke(): Result<Boolean> {
        return try {
            val address = InetAddress.getByName(host)
            // A resolved IPv6 address yields success(false), which is a different case from a
            // failed lookup.
            val isIpv4 = address is Inet4Address
            Result.success(isIpv4)
        } catch (e: Exception) {
            Timber.tag("Network\$isIpv4Address").e(e)
            Result.failure(e)
        }
    }
}
