/*
 * Events the answering side receives: start, incoming request, consumer acknowledgement.
 */
package pairing.producer

interface ProducerCallback {
    fun onStarted()
    fun onAcknowledged()
    fun onRequestReceived(deviceId: String, deviceName: String)
}
