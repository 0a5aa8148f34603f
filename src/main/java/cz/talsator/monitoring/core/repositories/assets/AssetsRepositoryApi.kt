/*
 * Resolves assets to local storage: a UUID gives a file path string, a timestamp gives a File, and
 * a URL can be downloaded into a given File.
 */
package cz.talsator.monitoring.core.repositories.assets

import java.io.File
import java.io.IOException

/**
 * downloadFile returns a Result and is also declared to throw IOException, so callers must handle
 * both.
 */
interface AssetsRepositoryApi {
    /**
     * Stáhne nebo načte asset podle jeho UUID
     * @param assetUuid UUID assetu
     * @return Result s lokální cestou k souboru
     */
    suspend fun getAssetPath(assetUuid: String): Result<String>

    /**
     * Najde asset podle časové značky
     * @param timestamp časová značka
     * @return Result se souborem assetu
     */
    suspend fun findAssetByTimestamp(timestamp: Long): Result<File>

    /**
     * Stáhne soubor na disk
     */
    @Throws(IOException::class)
    suspend fun downloadFile(
        url: String,
        file: File,
    ): Result<Unit>
}
