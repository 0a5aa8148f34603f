/*
 * Clears the explore-app repository, returning any thrown Exception as a failed Result instead of
 * rethrowing it.
 */
package app.domain

import app.explore.ExploreAppRepository

class ExploreAppUseCase(
    private val exploreAppRepository: ExploreAppRepository
) {

    suspend fun clearExploreApp(): Result<Unit> {
        return try {
            exploreAppRepository.clear()
            Result.success(Unit)
        } catch (error: Exception) {
            Result.failure(error)
        }
    }
}
