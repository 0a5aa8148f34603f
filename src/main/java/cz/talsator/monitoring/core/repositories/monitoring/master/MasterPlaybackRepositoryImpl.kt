/*
 * Writes the bytes in one call through a FileOutputStream, which truncates any existing file. Any
 * exception, such as FileNotFoundException for a missing directory, comes back as Result.failure
 * instead of being thrown.
 */
package cz.talsator.monitoring.core.repositories.monitoring.master

import cz.talsator.monitoring.device.device.DeviceApi
import java.io.File
import java.io.FileOutputStream

class MasterPlaybackRepositoryImpl(
    private val deviceApi: DeviceApi,
) : MasterPlaybackRepositoryApi {

    override suspend fun writeToFile(data: List<Byte>, file: File): Result<Unit> {
        return try {
            val file = FileOutputStream(file)
            file.use { it.write(data.toByteArray()) }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
