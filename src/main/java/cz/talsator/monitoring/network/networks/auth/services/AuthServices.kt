/*
 * Retrofit definition of the PUT call that submits a reset-password request. It authenticates with
 * an X-API-Key header and declares no response value.
 */
package cz.talsator.monitoring.network.networks.auth.services

import cz.talsator.monitoring.network.models.ChangeResetPasswordRequest

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT

interface AuthServices {

    @PUT("user/reset_password")
    suspend fun resetPassword(
        @Header("X-API-Key") xApiKey: String,
        @Body request: ChangeResetPasswordRequest
    )
}
