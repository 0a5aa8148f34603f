/*
 * Runs the update repository's checkForUpdate and returns its Result<Boolean> unchanged to the
 * caller.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.appUpdate.AppUpdateRepository

class AppUpdateUseCase(
    private val appUpdateRepository: AppUpdateRepository
) {

    suspend fun execute(): Result<Boolean> {
        return this.appUpdateRepository.checkForUpdate()
    }
}
