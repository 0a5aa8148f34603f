/*
 * Byte markers flagging a data chunk as last (0) or followed by more (1).
 */
package cz.talsator.monitoring.core.models

enum class PlaybackMessengerProtocolPrefix(val rawValue: Byte) {
    MORE_DATA_EXPECTED(1),
    LAST_DATA_CHUNK(0)
}
