/*
 * Loads the explore-app categories using only an X-API-Key header, with no Authorization header.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.ExploreAppResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface ExploreAppServices {
    @GET("v1/explore_app/category")
    suspend fun getExploreAppCategories(
        @Header("X-API-Key") xApiKey: String
    ): ExploreAppResponse
}
