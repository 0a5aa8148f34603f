/*
 * Declares a single shared exception whose message reports a 404 pairing code.
 */
package cz.talsator.monitoring.network.exceptions

object PairingCodeNotFoundException : Exception("404 - Pairing code not found")
