/*
 * Fetches the playlist categories straight from the network API and returns its Result without any
 * mapping or caching.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.network.NetworkApi
import cz.talsator.monitoring.network.models.Category

class GetPlaylistUseCase(
        private val networkApi: NetworkApi
)  : BaseOutputUseCase<Result<List<Category>>> {

    override suspend fun execute(): Result<List<Category>> {
        return networkApi.getCategories()
    }


}
