/*
 * Control subtypes that keep a camel-case wire string, which toString returns in place of the
 * constant name.
 */
package cz.talsator.annie2.messaging.model

enum class ControlSubtype(private val prettyString: String) {
    TORCH("torch"),
    AUDIO_THRESHOLD("audioThreshold"),
    KICK("kick"),
    NEXT_CAMERA("nextCamera"),
    CALL_TO_MONITOR("callToMonitor"),
    WHITENOISE("whiteNoise"),
    NOTIFICATIONS_SETTINGS("notificationsSettings");

    /**
     * String templates give "nextCamera", while name and valueOf still use "NEXT_CAMERA".
     */
    override fun toString(): String {
        return prettyString
    }
}
