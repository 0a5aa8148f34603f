/*
 * Exchanges a refresh token for a TokenResponse through a plain Call, which the caller must
 * execute or enqueue; this also works outside coroutines.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.RefreshTokenRequest
import cz.talsator.monitoring.network.models.TokenResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthorizationServices {

    @POST("v1/refresh_token")
    fun refreshAccessToken(@Body refreshToken: RefreshTokenRequest): Call<TokenResponse>
}
