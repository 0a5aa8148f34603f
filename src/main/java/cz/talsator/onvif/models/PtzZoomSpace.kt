/*
 * Holds one PTZ zoom space: a URI with its X axis range, and a generic URI with its own range.
 */
package cz.talsator.onvif.models

data class PtzZoomSpace(
    val uri: String,
    val xRange: Axis,
    var genericUri: String,
    val genericXRange: Axis
)
