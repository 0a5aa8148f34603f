/*
 * Fetches categories from MonitoringApi; mapCatching turns a null list into a failed Result.
 */
package app.domain

import app.network.MonitoringApi
import cz.talsator.monitoring.network.models.Category

class GetPlaylistUseCase(private val networkApi: MonitoringApi) {
    suspend fun execute(): Result<List<Category>> = networkApi.getCategories().mapCatching { it!! }
}
