/*
 * Delivers the end of a consumer pairing session: an error, completion or cancellation.
 */
package cz.talsator.monitoring.core.repositories.pairing

interface PairingConsumerCallback {
  fun onError(exception: Exception)
  fun onCompleted()
  fun onCancelled()
}
