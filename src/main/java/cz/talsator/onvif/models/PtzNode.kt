/*
 * Holds one pan-tilt-zoom node's capabilities as a value: its token and name, home and preset
 * limits, supported preset tour operations, and one coordinate space per movement mode. A null
 * space means the node has none for that mode.
 */
package cz.talsator.onvif.models

/**
 * Data-class equality spans all sixteen properties, so two nodes are equal only when every limit,
 * operation list and space matches.
 */
data class PtzNode(
    val token: String,
    val fixedHomePosition: Boolean,
    val geoMove: Boolean,
    val name: String,
    val homeSupported: Boolean,
    val maximumNumberOfPresets: Int,
    val maximumNumberOfPresetTours: Int,
    val ptzPresetTourOperation: List<PtzPresetTourOperation>,
    val absolutePanTiltPositionSpace: PtzPanTiltSpace?,
    val absoluteZoomPositionSpace: PtzZoomSpace?,
    val relativePanTiltTranslationSpace: PtzPanTiltSpace?,
    val relativeZoomTranslationSpace: PtzZoomSpace?,
    val continuousPanTiltVelocitySpace: PtzPanTiltSpace?,
    val continuousZoomVelocitySpace: PtzZoomSpace?,
    val panTiltSpeedSpace: PtzSpeedSpace?,
    val zoomSpeedSpace: PtzSpeedSpace?
)
