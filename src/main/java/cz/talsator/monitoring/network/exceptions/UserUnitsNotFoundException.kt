/*
 * Declares a single shared exception instance with no message text.
 */
package cz.talsator.monitoring.network.exceptions

object UserUnitsNotFoundException: Exception()
