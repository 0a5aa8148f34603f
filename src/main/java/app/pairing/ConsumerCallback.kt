/*
 * Callbacks that report a consumer pairing session's start, completion and failure.
 */
package app.pairing

interface ConsumerCallback {
	fun onStarted()
	fun onCompleted()
	fun onError(exception: Exception)
}
