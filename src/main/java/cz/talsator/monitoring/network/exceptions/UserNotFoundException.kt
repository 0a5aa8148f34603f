/*
 * Declares a single shared exception whose message reports a 404 missing user.
 */
package cz.talsator.monitoring.network.exceptions

object UserNotFoundException: Exception("404 - User not found")
