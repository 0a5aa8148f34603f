/*
 * Shared singleton error reporting that continuous movement is unsupported.
 */
package cz.talsator.onvif.exceptions

object MovementException :
    Exception("Onvif device doesn't support continuous movement")
