/*
 * Pairing progress events that the producer side reports back to its caller.
 */
package cz.talsator.monitoring.messenger.repositories.pairing.producer

interface MqttPairingProducerCallback {
    fun onPairingStarted()
    fun onPairingAcknowledged()
    fun onPairingRequest(deviceId: String, deviceName: String)
}
