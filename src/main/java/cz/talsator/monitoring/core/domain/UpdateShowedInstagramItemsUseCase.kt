/*
 * Saves the Instagram items the user has already been shown by handing the whole input to the
 * Instagram repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.ShownInstagramItems
import cz.talsator.monitoring.core.repositories.instagram.InstagramRepositoryApi

class UpdateShowedInstagramItemsUseCase(
    private val instagram: InstagramRepositoryApi
) : BaseInputOutputUseCase<ShownInstagramItems, Unit> {
    override suspend fun execute(input: ShownInstagramItems) {
        instagram.saveShownItems(input)
    }
}
