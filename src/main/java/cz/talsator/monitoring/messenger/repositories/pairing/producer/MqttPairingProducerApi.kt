/*
 * Declares the producer-side pairing contract: start with a group and device info, answer
 * requests, then stop.
 */
package cz.talsator.monitoring.messenger.repositories.pairing.producer

import cz.talsator.monitoring.device.models.ExtendedDeviceInfo

interface MqttPairingProducerApi {
    fun acceptPairing(accepted: Boolean)
    fun stopPairing()
    fun startPairing(groupId: String, extendedDeviceInfo: ExtendedDeviceInfo, producerCallback: MqttPairingProducerCallback)
}
