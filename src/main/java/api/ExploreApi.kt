/*
 * Loads explore-app categories, authenticated only with the API key header.
 */
package api

import cz.talsator.monitoring.network.models.ExploreAppResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface ExploreApi {
    @GET("v1/explore_app/category")
    suspend fun getExploreCategories(
        @Header("X-API-Key") xApiKey: String
    ): ExploreAppResponse
}
