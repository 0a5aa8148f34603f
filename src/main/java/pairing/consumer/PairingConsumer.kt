/*
 * Contract for the side that requests pairing; startPairing precedes stopPairing.
 */
package pairing.consumer

import cz.talsator.monitoring.device.models.ExtendedDeviceInfo

interface PairingConsumer {
    fun startPairing(groupId: String, extendedDeviceInfo: ExtendedDeviceInfo, consumerCallback: ConsumerCallback)
    fun stopPairing()

}
