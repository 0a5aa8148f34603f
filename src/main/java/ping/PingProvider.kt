package ping

/**
 * Round-trip time to a host in milliseconds, or -1 when the host can't be reached.
 */
interface PingProvider {
    fun ping(host: String): Float
}
