/*
 * Returns the shown Instagram items straight from ShownItemsStore, without wrapping them in
 * Result.
 */
package app.domain

import app.instagram.ShownItemsStore
import cz.talsator.monitoring.core.models.ShownInstagramItems

class GetShownInstagramItemsUseCase(private val instagram: ShownItemsStore) {
    suspend fun execute(): ShownInstagramItems = instagram.getShownItems()
}
