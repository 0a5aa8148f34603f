/*
 * Declares a single shared exception whose message reports unauthorized or forbidden access.
 */
package cz.talsator.monitoring.network.exceptions

object UnauthorizedOrForbiddenException: Exception("Unauthorized or forbidden access")
