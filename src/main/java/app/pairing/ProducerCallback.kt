package app.pairing

/**
 * onDeviceFound reports an incoming request; onCompleted follows the consumer's acknowledgement.
 */
interface ProducerCallback {
	fun onCompleted()
	fun onDeviceFound(deviceId: String, deviceName: String)
}
