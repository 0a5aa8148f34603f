/*
 * Starts advertising and discovery for one group, reporting through a callback, then stops it.
 */
package cz.talsator.monitoring.core.repositories.deviceDiscovery.bonjour

import cz.talsator.monitoring.device.models.DiscoveryDevice

interface BonjourController {
    fun start(groupId: String, localDevice: DiscoveryDevice, callback: BonjourCallback)
    fun stop()
}
