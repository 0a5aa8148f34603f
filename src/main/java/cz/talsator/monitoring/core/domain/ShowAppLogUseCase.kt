/*
 * Turns a raw log string into its formatted form by delegating to the log repository's formatLog
 * and returning that text directly.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepositoryApi

class ShowAppLogUseCase(
    private val appLogRepository: AppLogRepositoryApi,
) : BaseInputOutputUseCase<String, String> {

    override suspend fun execute(input: String): String {
        return appLogRepository.formatLog(input)
    }
}
