/*
 * Handles the app's logs: app-layer log text passed in can be saved to a file, uploaded, formatted
 * or cleared. Most calls suspend and report failure through Result.
 */
package cz.talsator.monitoring.core.repositories.appLog

import java.io.File

interface AppLogRepositoryApi {
    fun isLoggingEnabled(): Boolean

    suspend fun saveLogToFile(appLayerLog: String): Result<File>

    suspend fun uploadLog(appLayerLog: String): Result<String>

    suspend fun formatLog(appLayerLog: String): String

    suspend fun clearLogs(): Result<Unit>

    suspend fun isStageReady(stage: Int): Boolean

    fun switchUrl(isProdUrl: Boolean): Boolean
}
