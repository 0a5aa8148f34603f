/*
 * Events a pairing consumer reports: start, acceptance, rejection, failure.
 */
package pairing.consumer

interface ConsumerCallback {
    fun onStarted()
    fun onAccepted()
    fun onRejected()
    fun onError(exception: Exception)
}
