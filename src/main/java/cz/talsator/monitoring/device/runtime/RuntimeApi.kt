package cz.talsator.monitoring.device.runtime

/**
 * Measures the round trip to a host; implemented by RuntimeImpl.
 */
interface RuntimeApi {
    /** The average round trip in milliseconds, or -1 when the host can't be reached. */
    fun measurePing(host: String): Float
}
