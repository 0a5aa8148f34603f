/*
 * Links two devices through the discovery manager, taking both identifiers bundled in one input
 * object.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager

class PairDeviceUseCase(
    private val deviceDiscoveryRepository: DeviceDiscoveryManager,
) {
    /**
     * Any value that linkPeerDevice returns is discarded, and this method returns Unit.
     */
    suspend fun execute(input: PairDeviceInput) {
        deviceDiscoveryRepository.linkPeerDevice(input.subjectId, input.peerDeviceId)
    }

    data class PairDeviceInput(
        val subjectId: String,
        val peerDeviceId: String,
    )
}
