/*
 * Manages the pairing-code lifecycle. Generation and consumption use the API key and return a
 * PairingResponse, throwing on failure. Deletion uses a user token and returns Response<Unit>, so
 * its status must be checked manually.
 */
package api

import cz.talsator.monitoring.network.models.ConsumePairingRequest
import cz.talsator.monitoring.network.models.GeneratePairingRequest
import cz.talsator.monitoring.network.models.PairingResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface PairingApi {
    @POST("v1/pairing_codes/generate")
    suspend fun generatePairingCode(
        @Header("X-API-Key") xApiKey:String,
        @Body generatePairingRequest: GeneratePairingRequest
    ): PairingResponse

    @POST("v1/pairing_codes/consume")
    suspend fun consumePairingCode(
        @Header("X-API-Key") xApiKey:String,
        @Body consumePairingRequest: ConsumePairingRequest
    ): PairingResponse

    /**
     * The code travels as a query parameter converted with toString(), so any CharSequence, such
     * as a StringBuilder, is accepted.
     */
    @DELETE("v1/pairing_codes")
    suspend fun deletePairingCode(
        @Header("Authorization") bearerAccessToken: String,
        @Query("pairingCode") pairingCode: CharSequence
    ): Response<Unit>
}
