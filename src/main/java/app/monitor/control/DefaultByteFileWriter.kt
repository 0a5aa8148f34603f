/*
 * Implements ByteFileWriter by copying the list into an array and writing it with a single
 * FileOutputStream call.
 */
package app.monitor.control

import cz.talsator.monitoring.device.device.DeviceService
import java.io.File
import java.io.FileOutputStream
import kotlin.Result

class DefaultByteFileWriter(
    private val deviceApi: DeviceService,
) : ByteFileWriter {

    /**
     * FileOutputStream replaces the file's existing content, use closes the stream, and any
     * Exception becomes Result.failure.
     */
    override suspend fun writeBytes(data: List<Byte>, file: File): Result<Unit> {
        return try {
            FileOutputStream(file).use {
                it.write(data.toByteArray())
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
