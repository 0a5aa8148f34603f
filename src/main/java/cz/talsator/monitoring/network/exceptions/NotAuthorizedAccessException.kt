/*
 * Declares a single shared exception whose message reports a 401 access failure.
 */
package cz.talsator.monitoring.network.exceptions

object NotAuthorizedAccessException : Exception("401 - Not authorized access")
