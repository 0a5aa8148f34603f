/*
 * Loads explore items from the explore repository and hands back its Result unchanged, adding no
 * filtering, sorting or error handling.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.explore.ExploreAppRepositoryApi
import cz.talsator.monitoring.device.models.ExploreAppItem

class GetExploreAppItemsUseCase(
  private val exploreAppRepository: ExploreAppRepositoryApi
) : BaseOutputUseCase<Result<List<ExploreAppItem>>> {

  override suspend fun execute(): Result<List<ExploreAppItem>> {
    return exploreAppRepository.loadExploreItems()
  }

}
