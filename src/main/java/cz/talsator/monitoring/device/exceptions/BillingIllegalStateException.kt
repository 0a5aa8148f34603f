/*
 * Singleton exception whose fixed message reports too many service bind requests.
 */
package cz.talsator.monitoring.device.exceptions

object BillingIllegalStateException : Exception("Too many bind requests(999+) for service Intent.")
