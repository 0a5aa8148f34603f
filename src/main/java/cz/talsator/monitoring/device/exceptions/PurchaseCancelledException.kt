/*
 * Singleton exception with a fixed message for a cancelled purchase, shared by all throws.
 */
package cz.talsator.monitoring.device.exceptions

object PurchaseCancelledException : Exception("Purchase has been cancelled.")
