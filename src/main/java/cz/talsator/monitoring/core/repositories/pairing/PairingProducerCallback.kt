/*
 * Tells the producer when a consumer joins and when pairing stops.
 */
package cz.talsator.monitoring.core.repositories.pairing

interface PairingProducerCallback {
  fun onConsumerJoined(deviceId: String, deviceName: String)
  fun onStopped()
}
