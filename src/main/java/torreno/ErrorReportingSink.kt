/*
 * Wraps an okio Sink so that IOExceptions from write, flush or close go to the onError callback
 * and are not thrown. After the first error, a flag makes later writes discard their bytes.
 */
package torreno

import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import java.io.IOException

internal class ErrorReportingSink(
    delegate: Sink,
    private val onError: Function1<IOException, Unit>,
) : ForwardingSink(delegate) {

    private var failed = false

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun flush() {
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // Skipping removes the bytes from source as a real write would, so the caller's buffer
            // still shrinks.
            source.skip(byteCount)
            return
        }

        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }
}
