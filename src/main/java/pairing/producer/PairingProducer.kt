/*
 * Contract for the side that answers pairing requests, deciding each one through acceptPairing.
 */
package pairing.producer

import cz.talsator.monitoring.device.models.ExtendedDeviceInfo

interface PairingProducer {
    fun startPairing(groupId: String, extendedDeviceInfo: ExtendedDeviceInfo, producerCallback: ProducerCallback)
    fun acceptPairing(accepted: Boolean)
    fun stopPairing()

}
