/*
 * Shared singleton error whose message reports a reached ONVIF timeout.
 */
package cz.talsator.onvif.exceptions

object OnvifTimeoutException : Exception("Onvif timeout reached")
