/*
 * Exchanges a refresh token for new tokens without any auth header. The method is not suspend: it
 * returns a Call, which can be executed synchronously from blocking code.
 */
package api

import cz.talsator.monitoring.network.models.RefreshTokenRequest
import cz.talsator.monitoring.network.models.TokenResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TokenApi {
    @POST("v1/refresh_token")
    fun refreshToken(
        @Body refreshToken: RefreshTokenRequest
    ): Call<TokenResponse>
}
