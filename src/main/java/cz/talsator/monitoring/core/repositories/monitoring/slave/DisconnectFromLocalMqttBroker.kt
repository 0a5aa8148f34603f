/*
 * Looks up the server host through the network API, then asks device discovery to drop it as a
 * local host; the outcome of that lookup decides which branch runs.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import timber.log.Timber

// Removes the local host address of the mqtt broker from device discovery
private suspend fun SlaveMonitoringRepositoryImpl.disconnectFromLocalMqttBroker() {
    networkApiLazy.resolveServerAddress()
        .onSuccess { serverHost ->
            Timber.tag("ptp").d("Remove local host: $serverHost")
            deviceDiscoveryRepositoryLazy.removeLocalHost(serverHost)
        }
        .onFailure {
            // On lookup failure nothing is removed and only an error is logged, so the host stays
            // registered in discovery.
            Timber.tag("SlaveMonitoringRepository\$disconnectFromLocalMqttBroker(ptp)")
                .e("Cannot get local host: $it")
        }
}
