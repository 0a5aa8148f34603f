/*
 * Verifies a voucher code under the user's token. The code is sent in the voucherCode query
 * parameter, which Retrofit URL-encodes.
 */
package api

import cz.talsator.monitoring.network.models.VoucherResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface VoucherApi {
    @GET("v1/voucher/verify")
    suspend fun verifyVoucher(
        @Header("Authorization") bearerAccessToken:String,
        @Query("voucherCode") code:String
    ): VoucherResponse
}
