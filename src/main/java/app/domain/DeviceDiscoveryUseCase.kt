/*
 * Keeps a DeviceDiscoveryManager received at construction as a private property.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager

class DeviceDiscoveryUseCase(private val deviceDiscoveryRepository: DeviceDiscoveryManager) {



}
