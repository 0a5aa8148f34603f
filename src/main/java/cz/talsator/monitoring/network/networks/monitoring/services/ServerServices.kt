/*
 * Fetches the settings as a ServersResponse using only an X-API-Key header.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.ServersResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface ServerServices {
    @GET("v1/settings")
    suspend fun getServers(
        @Header("X-API-Key") xApiKey: String
    ): ServersResponse
}
