package cz.talsator.monitoring.device.runtime

import ping.PingProvider
import timber.log.Timber
import java.io.BufferedReader
import java.io.InputStreamReader

class RuntimeImpl : PingProvider, RuntimeApi {
    private val runtime = java.lang.Runtime.getRuntime()

    /**
     * Pings the server (IP / domain name) and returns the second value of the ping summary line, or -1 on failure
     */
    override fun measurePing(host: String): Float = ping(host)

    override fun ping(host: String): Float {
        var process: Process? = null
        var inputStream: InputStreamReader? = null
        var inputReader: BufferedReader? = null
        try {
            // host is passed as one argument so it cannot be split into further ping arguments
            process = runtime.exec(arrayOf("ping", "-c", "3", "-w", "5", "-q", host))
            // Blocks the calling thread until ping exits; a nonzero exit returns -1 without
            // reading output.
            val exitValue = process.waitFor()
            if (exitValue == 0) {
                inputStream = InputStreamReader(process.inputStream)
                inputReader = BufferedReader(inputStream)
                @Suppress("ReplaceManualRangeWithIndicesCalls")
                val pingData = inputReader.readLines().last()
                val excludeInfoString =
                    pingData.substring(23, pingData.length - 3)
                val parsedParts = excludeInfoString.split('/')
                // A summary with fewer than two slash-separated fields throws here and ends up as
                // -1.
                return parsedParts[1].toFloat()
            } else {
                return -1f
            }
        } catch (ex: Exception) {
            Timber.tag("Runtime\$pingServer").e(ex)
        } finally {
            inputReader?.close()
            inputStream?.close()
            process?.destroy()
        }
        return -1f
    }
}
