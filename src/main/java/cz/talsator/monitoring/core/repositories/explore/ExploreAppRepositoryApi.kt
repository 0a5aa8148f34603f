/*
 * Contract for explore content: building a notification from explore data, loading items, and
 * reading or clearing the unread count.
 */
package cz.talsator.monitoring.core.repositories.explore

import cz.talsator.monitoring.device.models.ExploreAppItem
import cz.talsator.monitoring.messenger.models.ExploreAppData
import cz.talsator.monitoring.messenger.models.ExploreNotification

interface ExploreAppRepositoryApi {
    suspend fun prepareExploreNotification(data: ExploreAppData): Result<ExploreNotification>
    suspend fun loadExploreItems(): Result<List<ExploreAppItem>>
    suspend fun getUnreadCount(): Int
    fun clear()
}
