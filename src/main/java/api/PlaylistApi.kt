/*
 * Fetches the playlist, identified by nothing but the user's token.
 */
package api

import cz.talsator.monitoring.network.models.PlaylistResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface PlaylistApi {
    @GET("v1/playlist")
    suspend fun getPlaylist(
        @Header("Authorization") bearerAccessToken: String
    ): PlaylistResponse
}
