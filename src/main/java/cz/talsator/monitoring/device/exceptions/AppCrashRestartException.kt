/*
 * Exception whose message is the given data; Logging stores error-level Timber calls carrying it
 * as RESTART entries.
 */
package cz.talsator.monitoring.device.exceptions

class AppCrashRestartException(private val data: String) : Exception(data)
