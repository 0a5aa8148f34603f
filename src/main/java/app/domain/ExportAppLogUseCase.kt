/*
 * Hands the string to the log repository's export and returns its File Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository
import java.io.File

class ExportAppLogUseCase(
    private val appLogRepository: AppLogRepository
) {
    suspend fun execute(input: String): Result<File> {
        return appLogRepository.exportAppLog(input)
    }
}
