/*
 * Declares an internal shared exception whose message reports a 403 with no group.
 */
package cz.talsator.monitoring.network.exceptions

internal object DeviceHasNoGroupException: Exception("403 - Device isn't in any group")
