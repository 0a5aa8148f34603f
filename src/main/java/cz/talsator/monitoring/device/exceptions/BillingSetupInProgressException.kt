/*
 * Singleton exception with a fixed message; one instance is reused for every throw.
 */
package cz.talsator.monitoring.device.exceptions

object BillingSetupInProgressException : Exception("Billing setup is already in progress.")
