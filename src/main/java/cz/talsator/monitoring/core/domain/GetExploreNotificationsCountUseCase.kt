/*
 * Reads the unread count from the explore repository and turns any thrown Exception into a failure
 * Result, so callers handle it like other use cases' results.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.explore.ExploreAppRepositoryApi

class GetExploreNotificationsCountUseCase(
  private val exploreAppRepository: ExploreAppRepositoryApi
) : BaseOutputUseCase<Result<Int>> {

  override suspend fun execute(): Result<Int> {
    return try {
      val count = exploreAppRepository.getUnreadCount()
      Result.success(count)
    } catch (e: Exception) {
      Result.failure(e)
    }
  }
}
