/*
 * Declares a single shared exception whose message reports a 401 refresh-token failure.
 */
package cz.talsator.monitoring.network.exceptions

object RefreshTokenException : Exception("401 - Refresh token exception")
