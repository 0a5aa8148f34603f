/*
 * Declares a single shared exception whose message reports a 403 pairing-code denial.
 */
package cz.talsator.monitoring.network.exceptions

object PairingCodeForbiddenAccessException : Exception("403 - Generate pairing code denied")
