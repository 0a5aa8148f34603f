/*
 * Enumerates status subtypes, each paired with a camel-case label.
 */
package cz.talsator.annie2.messaging.model

/**
 * Defines status subtypes.
 */
enum class StatusSubtype(private val prettyString: String) {
    STATE("state"),
    TORCH("torch"),
    AUDIO_THRESHOLD("audioThreshold"),
    AUDIO_LEVEL("audioLevel"),
    TORCH_AVAILABLE("torchAvailable"),
    BATTERY("battery"),
    CONNECTIVITY("connectivity"),
    MUTED_SOUNDS("mutedSounds"),
    WHITENOISE("whiteNoise"),
    NOTIFICATIONS_SETTINGS("notificationsSettings"),
    CURRENT_CAMERA_ID("currentCameraId"),
    VPN("vpn");

    /**
     * Returns the label, not the constant name, so string templates give "audioThreshold" for
     * AUDIO_THRESHOLD.
     */
    override fun toString(): String = prettyString
}
