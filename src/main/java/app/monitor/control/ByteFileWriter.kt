/*
 * Writes a byte list to a file and reports failure as a Result.
 */
package app.monitor.control

import java.io.File
import kotlin.Result

interface ByteFileWriter {

    suspend fun writeBytes(data: List<Byte>, file: File): Result<Unit>
}
