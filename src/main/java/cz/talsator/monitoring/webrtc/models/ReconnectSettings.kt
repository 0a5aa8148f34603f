/*
 * Holds three millisecond limits for disconnect and reconnect timing; DEFAULT sets them to 5 s, 3
 * s and 30 s.
 */
package cz.talsator.monitoring.webrtc.models

data class ReconnectSettings(
    val disconnectTimeoutInMs: Long,
    val generalMessageTimeoutInMs: Long,
    val disconnectedIntervalThresholdInMs: Long
) {
    companion object {
        val DEFAULT = ReconnectSettings(
            disconnectTimeoutInMs = 5000L,
            generalMessageTimeoutInMs = 3000L,
            disconnectedIntervalThresholdInMs = 30000L
        )
    }
}
