package app.net.srt

/**
 * Represents connection flags for an SRT socket.
 *
 * Each flag is a single bit, given by [value].
 */
enum class SrtSocketFlag(val value: Int) {
    /**
     * Each value is a distinct power of two, so several flags can be OR-ed into one mask and
     * tested with AND.
     */
    TSBPDSND(1),

    TSBPDRCV(2),

    CRYPT(4),

    TLPKTDROP(8),

    PERIODICNAK(16),

    REXMITFLG(32),

    STREAM(64),

    PACKET_FILTER(128)
}
