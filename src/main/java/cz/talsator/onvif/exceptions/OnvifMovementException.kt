/*
 * Shared singleton error reporting that a movement command is already executing.
 */
package cz.talsator.onvif.exceptions

object OnvifMovementException :
    Exception("Onvif movement command is already executing")
