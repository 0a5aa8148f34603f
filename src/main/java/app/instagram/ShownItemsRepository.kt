/*
 * Holds the shown Instagram item flags, which are read lazily from storage as JSON and then cached
 * in memory. A save writes through to storage only when some flag differs from the cached value.
 */
package app.instagram

import com.google.gson.Gson
import cz.talsator.monitoring.core.models.ShownInstagramItems
import cz.talsator.monitoring.device.storage.MonitoringStorage

class ShownItemsRepository(
    private val storage: MonitoringStorage,
    private val gson: Gson,
) : ShownItemsStore {

    /**
     * Stays null until the first load or save, and hasChanged treats null as changed.
     */
    private var cachedItems: ShownInstagramItems? = null
    private fun hasChanged(items: ShownInstagramItems) =
        cachedItems?.run {
            tips != items.tips ||
                    features != items.features ||
                    socials != items.socials ||
                    press != items.press ||
                    blog != items.blog
        } ?: true

    override suspend fun getShownItems(): ShownInstagramItems {
        if (cachedItems == null) {
            cachedItems =
                storage.getCompletedInstagram().orEmpty().let {
                    // An empty or missing stored string gives all five flags as false.
                    if (it.isEmpty()) {
                        ShownInstagramItems(false, false, false, false, false)
                    } else {
                        gson.fromJson(it, ShownInstagramItems::class.java)
                    }
                }
        }
        // This is non-null here because the branch above assigned it.
        return cachedItems!!
    }

    override suspend fun saveShownItems(items: ShownInstagramItems) {
        if (hasChanged(items)) {
            cachedItems = items
            storage.setCompletedInstagram(gson.toJson(items))
        }
    }
}
