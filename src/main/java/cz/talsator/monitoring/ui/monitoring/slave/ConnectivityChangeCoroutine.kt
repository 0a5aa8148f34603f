/*
 * Pushes a connectivity update to slave monitoring. It reports STATE_UNKNOWN when no capabilities
 * are given, otherwise the state the service resolves from them, and sends nothing when
 * slaveMonitoring is null.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import android.net.NetworkCapabilities
import cz.talsator.monitoring.messenger.models.ConnectivityState

private class ConnectivityChangeCoroutine(
    private val service: SlaveService,
    private val capabilities: NetworkCapabilities?
) {

    suspend operator fun invoke() {
        service.slaveMonitoring?.updateConnectivity(
            if (capabilities == null) {
                ConnectivityState.STATE_UNKNOWN
            } else {
                service.resolveConnectivityState(capabilities)
            }
        )
    }

}
