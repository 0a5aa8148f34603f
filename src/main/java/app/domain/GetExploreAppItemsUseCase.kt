/*
 * Loads explore app items by delegating straight to the explore repository and returning its
 * Result.
 */
package app.domain

import app.explore.ExploreAppRepository
import cz.talsator.monitoring.device.models.ExploreAppItem

class GetExploreAppItemsUseCase(
    private val exploreAppRepository: ExploreAppRepository,
) {
    suspend fun execute(): Result<List<ExploreAppItem>> {
        return exploreAppRepository.loadExploreItems()
    }
}
