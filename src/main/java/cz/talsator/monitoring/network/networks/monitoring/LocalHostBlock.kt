/*
 * Wraps InetAddress.getLocalHost in a Result, turning any exception it throws into a failure.
 */
package cz.talsator.monitoring.network.networks.monitoring

import java.net.InetAddress

internal class LocalHostBlock {
    operator fun invoke(): Result<InetAddress> {
        return try {
            Result.success(InetAddress.getLocalHost())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
