/*
 * Clears the explore app repository and wraps the outcome in a Result, so any thrown Exception
 * comes back as a failure instead of propagating.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.explore.ExploreAppRepositoryApi

class ResetExploreNotificationsCountUseCase(
    private val exploreAppRepository: ExploreAppRepositoryApi
): BaseOutputUseCase<Result<Unit>> {

    override suspend fun execute(): Result<Unit> {
        return try {
            exploreAppRepository.clear()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
