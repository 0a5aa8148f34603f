/*
 * Writes a byte list to a file and reports failures through Result.
 */
package cz.talsator.monitoring.core.repositories.monitoring.master

import java.io.File

interface MasterPlaybackRepositoryApi {
    suspend fun writeToFile(data: List<Byte>, file: File): Result<Unit>
}
