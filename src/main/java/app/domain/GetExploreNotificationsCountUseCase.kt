/*
 * Turns the repository's explore-app count into a Result, so any exception thrown while reading it
 * comes back as a failure instead of propagating.
 */
package app.domain

import app.explore.ExploreAppRepository

class GetExploreNotificationsCountUseCase(
    private val exploreAppRepository: ExploreAppRepository
) {
    suspend fun execute(): Result<Int> =
        try {
            val exploreAppCount = exploreAppRepository.getExploreAppCount()
            Result.success(exploreAppCount)
        } catch (e: Exception) {
            Result.failure(e)
        }
}
