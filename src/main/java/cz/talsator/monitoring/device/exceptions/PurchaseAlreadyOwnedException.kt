/*
 * Singleton exception with a fixed message for an item that is already owned.
 */
package cz.talsator.monitoring.device.exceptions

object PurchaseAlreadyOwnedException : Exception("Purchase item is already owned.")
