/*
 * Generates, consumes and deletes pairing codes. Generating and consuming use X-API-Key and return
 * a PairingResponse. Deleting needs the Authorization header instead.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.ConsumePairingRequest
import cz.talsator.monitoring.network.models.GeneratePairingRequest
import cz.talsator.monitoring.network.models.PairingResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface PairingServices {

    @POST("v1/pairing_codes/consume")
    suspend fun consumePairingCode(
        @Header("X-API-Key") xApiKey: String,
        @Body consumePairingRequest: ConsumePairingRequest
    ): PairingResponse

    @POST("v1/pairing_codes/generate")
    suspend fun generatePairingCode(
        @Header("X-API-Key") xApiKey: String,
        @Body generatePairingRequest: GeneratePairingRequest
    ): PairingResponse

    /**
     * The code is placed in the query string through its toString(), so any CharSequence works.
     * Response<Unit> lets the caller read a failed status without an exception being thrown.
     */
    @DELETE("v1/pairing_codes")
    suspend fun deletePairingCode(
        @Header("Authorization") bearerAccessToken: String,
        @Query("pairingCode") pairingCode: CharSequence
    ): Response<Unit>

}
