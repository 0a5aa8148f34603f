/*
 * Saves the app log to a file by handing the input string straight to the log repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepositoryApi
import java.io.File

class ExportAppLogUseCase(private val appLogRepository: AppLogRepositoryApi) : BaseInputOutputUseCase<String, Result<File>> {
    override suspend fun execute(input: String): Result<File> = appLogRepository.saveLogToFile(input)
}
