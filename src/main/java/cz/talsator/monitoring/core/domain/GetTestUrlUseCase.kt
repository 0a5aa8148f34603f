/*
 * Reports whether app logging is enabled, reading the flag straight from the app log repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepositoryApi

class GetTestUrlUseCase(
    private val appLogRepository: AppLogRepositoryApi
) : BaseOutputUseCase<Boolean> {

    override suspend fun execute(): Boolean {
        return appLogRepository.isLoggingEnabled()
    }
}
