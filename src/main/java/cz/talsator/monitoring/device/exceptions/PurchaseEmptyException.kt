/*
 * Singleton exception with a fixed message for empty or unpurchased purchase results.
 */
package cz.talsator.monitoring.device.exceptions

object PurchaseEmptyException : Exception("Purchases are empty or not purchased.")
