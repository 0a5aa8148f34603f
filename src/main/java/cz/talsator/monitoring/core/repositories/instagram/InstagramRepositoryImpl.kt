/*
 * Keeps a ShownInstagramItems in memory, backed by a JSON string in storage. Gson parses that
 * string on the first load. Later loads return the in-memory copy. A save writes only when a
 * category flag differs from what is held.
 */
package cz.talsator.monitoring.core.repositories.instagram

import com.google.gson.Gson
import cz.talsator.monitoring.core.models.ShownInstagramItems
import cz.talsator.monitoring.device.storage.StorageApi

class InstagramRepositoryImpl(
    private val storage: StorageApi,
    private val gson: Gson,
) : InstagramRepositoryApi {

    /**
     * Stays null until the first load or first changed save, and after that is the value returned
     * by every load.
     */
    private var cachedItems: ShownInstagramItems? = null

    private fun hasItemsChanged(items: ShownInstagramItems): Boolean {
        val cached = this.cachedItems
        // An empty cache counts as changed, so the first save always writes.
        return cached == null || cached.tips != items.tips || cached.features != items.features ||
                cached.socials != items.socials || cached.press != items.press || cached.blog != items.blog
    }

    override suspend fun loadShownItems(): ShownInstagramItems {
        if (cachedItems == null) {
            val deviceModelString = storage.getDeviceModel()
            // If nothing is stored yet, an empty string, every category starts as not shown.
            this.cachedItems = if (deviceModelString.isEmpty()) {
                ShownInstagramItems(
                    tips = false,
                    features = false,
                    socials = false,
                    press = false,
                    blog = false,
                )
            } else {
                gson.fromJson(deviceModelString, ShownInstagramItems::class.java)
            }
        }
        // The block above has just assigned the cache, so it is non-null here.
        return cachedItems!!
    }

    override suspend fun saveShownItems(items: ShownInstagramItems) {
        // Saving the same flags again skips the storage write entirely.
        if (hasItemsChanged(items)) {
            this.cachedItems = items
            storage.setState(gson.toJson(items))
        }
    }
}
