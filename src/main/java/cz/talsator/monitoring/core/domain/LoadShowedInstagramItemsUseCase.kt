/*
 * Returns the Instagram repository's stored shown items as a use case; unlike the loaders beside
 * it, no Result wraps the value.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.ShownInstagramItems
import cz.talsator.monitoring.core.repositories.instagram.InstagramRepositoryApi

class LoadShowedInstagramItemsUseCase(
    private val instagram: InstagramRepositoryApi
): BaseOutputUseCase<ShownInstagramItems> {
    override suspend fun execute(): ShownInstagramItems = instagram.loadShownItems()
}
