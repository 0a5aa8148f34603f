/*
 * Singleton exception with a fixed message, so every throw shares one instance.
 */
package cz.talsator.monitoring.device.exceptions

object BillingDisconnectedException : Exception("Play Store service is not connected.")
