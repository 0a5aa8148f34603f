/*
 * Saves the shown Instagram items to ShownItemsStore and returns nothing rather than a Result.
 */
package app.domain

import app.instagram.ShownItemsStore
import cz.talsator.monitoring.core.models.ShownInstagramItems

class UpdateShowedInstagramItemsUseCase(
    private val instagram: ShownItemsStore
) {
    suspend fun execute(input: ShownInstagramItems) {
        instagram.saveShownItems(input)
    }
}
