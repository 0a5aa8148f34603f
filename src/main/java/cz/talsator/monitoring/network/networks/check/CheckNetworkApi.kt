/*
 * Declares one suspend call that fetches the server's status.
 */
package cz.talsator.monitoring.network.networks.check

import cz.talsator.monitoring.network.models.ServerStatus

interface CheckNetworkApi {
    suspend fun getServerStatus(): ServerStatus
}
