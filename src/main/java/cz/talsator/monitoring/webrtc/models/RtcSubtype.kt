/*
 * Pairs each signalling subtype with its string value; toString returns that string and
 * stringToEnum reverses it, returning null for unmatched text.
 */
package cz.talsator.monitoring.webrtc.models

enum class RtcSubtype(private val value: String) {
    SDP("sdp"),
    ADD_ICE("addIce"),
    REMOVE_ICE("removeIce"),
    BYE("bye");

    override fun toString(): String = value

    companion object {
        fun stringToEnum(value: String): RtcSubtype? {
            return entries.find { it.value == value }
        }
    }
}
