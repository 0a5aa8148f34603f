/*
 * Pairs a pan-tilt space's URI and X/Y axes with generic counterparts.
 */
package cz.talsator.onvif.models

data class PtzPanTiltSpace(
    val uri: String,
    val xRange: Axis,
    val yRange: Axis,
    var genericUri: String,
    val genericXRange: Axis,
    val genericYRange: Axis
)
