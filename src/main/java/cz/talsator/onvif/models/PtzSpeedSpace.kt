/*
 * Describes a speed space by its URI and one X axis range.
 */
package cz.talsator.onvif.models

data class PtzSpeedSpace(
    val uri: String,
    val xRange: Axis
)
