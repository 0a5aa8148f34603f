package ping

/**
 * Measures the round trip to a host.
 */
interface PingProvider {
    /** The average round trip in milliseconds, or -1 when the host can't be reached. */
    fun ping(host: String): Float
}
