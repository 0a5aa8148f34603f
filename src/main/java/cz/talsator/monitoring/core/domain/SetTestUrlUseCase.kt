/*
 * Passes the Boolean input to the log repository's switchUrl and returns the Boolean that call
 * reports, without changing it.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepositoryApi

class SetTestUrlUseCase(
    private val appLogRepository: AppLogRepositoryApi
) : BaseInputOutputUseCase<Boolean, Boolean> {
    override suspend fun execute(input: Boolean): Boolean {
        return appLogRepository.switchUrl(input)
    }
}
