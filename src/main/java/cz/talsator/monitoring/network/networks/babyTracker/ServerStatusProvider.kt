/*
 * Abstracts a suspendable query for a server's current status.
 */
package cz.talsator.monitoring.network.networks.babyTracker

import cz.talsator.monitoring.network.models.ServerStatus

interface ServerStatusProvider {
  suspend fun getServerStatus(): ServerStatus
}
