/*
 * Contract for loading audience-filtered explore items, building explore notifications, and
 * keeping a stored count of prepared notifications that clear resets.
 */
package app.explore

import cz.talsator.monitoring.device.models.ExploreAppItem
import cz.talsator.monitoring.messenger.models.ExploreAppData
import cz.talsator.monitoring.messenger.models.ExploreNotification

interface ExploreAppRepository {

    suspend fun loadExploreItems(): Result<List<ExploreAppItem>>
    suspend fun getExploreAppCount(): Int
    suspend fun prepareExploreNotification(
        data: ExploreAppData
    ): Result<ExploreNotification>

    fun clear()
}
