/*
 * Receives each remote device when its service is resolved and again when that service disappears.
 */
package cz.talsator.monitoring.core.repositories.deviceDiscovery.bonjour

import cz.talsator.monitoring.device.models.DiscoveryDevice

interface BonjourCallback {

    fun onDeviceFound(device: DiscoveryDevice)
    fun onDeviceLost(device: DiscoveryDevice)
}
