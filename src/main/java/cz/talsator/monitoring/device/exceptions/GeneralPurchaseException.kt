/*
 * Purchase exception carrying a caller-supplied message and a private integer code.
 */
package cz.talsator.monitoring.device.exceptions

class GeneralPurchaseException(override val message: String, private val code: Int): Exception("General purchase error: $code.")
