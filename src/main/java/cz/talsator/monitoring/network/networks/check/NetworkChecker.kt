/*
 * Contract for a suspendable check that reports a server's status.
 */
package cz.talsator.monitoring.network.networks.check

import cz.talsator.monitoring.network.models.ServerStatus

internal interface NetworkChecker {
    suspend fun checkServer(): ServerStatus
}
