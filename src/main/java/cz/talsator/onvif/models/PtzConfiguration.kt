/*
 * Holds one PTZ configuration as an immutable data class, where nullable counts and ramps may be
 * absent, each boolean flags one default space, and the timeout is kept as an unparsed string.
 */
package cz.talsator.onvif.models

/**
 * PTZ configuration
 */
data class PtzConfiguration(
    val token: String,
    val name: String,
    val useCount: Int?,
    val moveRamp: Int?,
    val presetRamp: Int?,
    val presetTourRamp: Int?,
    val nodeToken: String?,
    val defaultAbsolutePantTiltPositionSpace: Boolean,
    val defaultAbsoluteZoomPositionSpace: Boolean,
    val defaultRelativePanTiltTranslationSpace: Boolean,
    val defaultRelativeZoomTranslationSpace: Boolean,
    val defaultContinuousPanTiltVelocitySpace: Boolean,
    val defaultContinuousZoomVelocitySpace: Boolean,
    val defaultPTZTimeout: String
) {
    /**
     * The constructor gives defaultPTZTimeout no default, so callers must pass this constant
     * themselves when they want it.
     */
    companion object {
        /**
         * Default PTZ timeout in ISO 8601 duration format (5 minutes)
         */
        const val DEFAULT_PTZ_TIMEOUT = "PT300S"
    }
}
