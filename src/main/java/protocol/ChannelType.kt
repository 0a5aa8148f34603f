/*
 * Maps each channel kind to its numeric mark, 2 through 7.
 */
package protocol

enum class ChannelType(val mark: Int) {
    PROTOCOL_CONTROL(2),
    OVER_CONNECTION(3),
    OVER_CONNECTION2(4),
    OVER_STREAM(5),
    VIDEO(6),
    AUDIO(7),
}
