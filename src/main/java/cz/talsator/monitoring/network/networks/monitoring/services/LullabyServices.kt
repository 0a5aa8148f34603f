/*
 * Fetches the playlist, authenticated by the Authorization header value passed in unchanged.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.PlaylistResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface LullabyServices {

    @GET("v1/playlist")
    suspend fun getPlaylist(
        @Header("Authorization") bearerAccessToken: String
    ): PlaylistResponse
}
