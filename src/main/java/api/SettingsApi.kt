/*
 * Retrieves the server list from settings using the API key alone.
 */
package api

import cz.talsator.monitoring.network.models.ServersResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface SettingsApi {
    @GET("v1/settings")
    suspend fun getServers(@Header("X-API-Key") xApiKey:String): ServersResponse
}
