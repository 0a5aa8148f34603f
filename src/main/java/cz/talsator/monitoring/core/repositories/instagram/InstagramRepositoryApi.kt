/*
 * Declares loading and saving of which Instagram item categories have been shown.
 */
package cz.talsator.monitoring.core.repositories.instagram

import cz.talsator.monitoring.core.models.ShownInstagramItems

interface InstagramRepositoryApi {

    suspend fun loadShownItems(): ShownInstagramItems
    suspend fun saveShownItems(items: ShownInstagramItems)
}
