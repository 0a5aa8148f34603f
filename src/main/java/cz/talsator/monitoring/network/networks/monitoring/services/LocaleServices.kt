/*
 * Fetches localized strings for several keys in one request. Each list entry becomes its own key
 * query parameter, and an empty list sends none.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.LocalizationListResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface LocaleServices {
    @GET("v1/locale")
    suspend fun getLocalization(
        @Header("X-API-Key") xApiKey: String,
        @Query("key") keys: List<String>
    ): LocalizationListResponse
}
