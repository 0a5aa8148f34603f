/*
 * Suspending asset access: files by timestamp, URL downloads into a file, assets by UUID.
 */
package app.storage

import java.io.File
import java.io.IOException

interface AssetStore {
  suspend fun getFileByTimestamp(timestamp: Long): Result<File>

  @Throws(IOException::class)
  suspend fun downloadFile(url: String, file: File): Result<Unit>

  suspend fun getAsset(assetUuid: String): Result<String>
}
