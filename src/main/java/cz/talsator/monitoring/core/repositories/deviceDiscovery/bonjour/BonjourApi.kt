/*
 * Contract for starting and stopping Bonjour discovery, with results sent to a callback.
 */
package cz.talsator.monitoring.core.repositories.deviceDiscovery.bonjour

import cz.talsator.monitoring.device.models.DiscoveryDevice

interface BonjourApi {
    
    fun start(groupId: String, localDevice: DiscoveryDevice, callback: BonjourCallback)
    
    fun stop()
}
