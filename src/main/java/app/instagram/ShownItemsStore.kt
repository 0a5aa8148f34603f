/*
 * Contract for suspending reads and writes of shown Instagram item flags.
 */
package app.instagram

import cz.talsator.monitoring.core.models.ShownInstagramItems

interface ShownItemsStore {
    suspend fun getShownItems(): ShownInstagramItems

    suspend fun saveShownItems(items: ShownInstagramItems)
}
