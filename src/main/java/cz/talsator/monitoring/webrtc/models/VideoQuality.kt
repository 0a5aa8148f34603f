package cz.talsator.monitoring.webrtc.models

/**
 * Video quality levels with the resolution limit used for each.
 */
enum class VideoQuality(val resolution: Int) {
    LOW(240),
    /**
     * MAX_VALUE means HIGH never caps the resolution.
     */
    HIGH(Integer.MAX_VALUE)
}
