/*
 * Asks the app log whether the given integer stage is ready and returns that Boolean unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.appLog.AppLogRepositoryApi

class FunnelEventUseCase(private val appLog: AppLogRepositoryApi) :
    BaseInputOutputUseCase<Int, Boolean> {

    override suspend fun execute(input: Int): Boolean {
        return appLog.isStageReady(input)
    }
}
