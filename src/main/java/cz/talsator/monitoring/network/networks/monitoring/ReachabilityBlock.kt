/*
 * Resolves the constructed host and probes it within TIMEOUT, returning true, false, or the caught
 * exception.
 */
package cz.talsator.monitoring.network.networks.monitoring

import java.net.InetAddress

import timber.log.Timber

internal class ReachabilityBlock(
    private val host: String
) {

    operator fun invoke(): Result<Boolean> {
        return try {
            val address = InetAddress.getByName(host)
            // Blocks up to TIMEOUT milliseconds; false means no reply arrived in that time.
            val reachable = address.isReachable(TIMEOUT)
            Result.success(reachable)
        } catch (e: Exception) {
            Timber.tag("Network\$isAddressReachable").e(e)
            Result.failure(e)
        }
    }
}

private const val TIMEOUT = 2_000 // 2 seconds
