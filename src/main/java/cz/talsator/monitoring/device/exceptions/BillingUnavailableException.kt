/*
 * Singleton exception reporting, by fixed message, an unsupported billing API version.
 */
package cz.talsator.monitoring.device.exceptions

object BillingUnavailableException : Exception("Billing API version is not supported.")
