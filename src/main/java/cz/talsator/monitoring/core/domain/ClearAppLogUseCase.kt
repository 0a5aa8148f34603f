/*
 * Clears stored app logs by delegating to the log repository and passing its Result back
 * unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepositoryApi

class ClearAppLogUseCase(
    private val appLogRepository: AppLogRepositoryApi,
) : BaseOutputUseCase<Result<Unit>> {

    override suspend fun execute(): Result<Unit> {
        return appLogRepository.clearLogs()
    }

}
