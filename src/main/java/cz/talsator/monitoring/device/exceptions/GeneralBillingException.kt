/*
 * Billing exception with a caller-supplied message and an optional numeric code that may be null.
 */
package cz.talsator.monitoring.device.exceptions

class GeneralBillingException(override val message: String, val code: Int?) : Exception(message)
