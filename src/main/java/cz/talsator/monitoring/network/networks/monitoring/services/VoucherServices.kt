/*
 * Declares one Retrofit endpoint that checks a voucher code, sent as the voucherCode query
 * parameter together with the caller's Authorization value.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.VoucherResponse

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface VoucherServices {

    @GET("v1/voucher/verify")
    suspend fun verifyVoucher(
        @Header("Authorization") bearerAccessToken: String,
        @Query("voucherCode") code: String
    ): VoucherResponse?
}
