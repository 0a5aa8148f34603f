/*
 * Fetches localized strings for several keys at once. Each key becomes a repeated query parameter,
 * so ["a","b"] is sent as ?key=a&key=b.
 */
package api

import cz.talsator.monitoring.network.models.LocalizationListResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface LocaleApi {
    @GET("v1/locale")
    suspend fun getLocalization(
        @Header("X-API-Key") xApiKey: String,
        @Query("key") keys: List<String>
    ): LocalizationListResponse
}
