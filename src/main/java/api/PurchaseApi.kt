/*
 * Reports purchases and restores in-app purchases or subscriptions, all under the user's token.
 * Every call returns Unit, so success is signalled only by not throwing.
 */
package api

import cz.talsator.monitoring.network.models.PurchaseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

interface PurchaseApi {
    @POST("v1/users/purchase")
    suspend fun purchase(
        @Header("Authorization") bearerAccessToken:String,
        @Body purchase: PurchaseBody)

    /**
     * Verification sends only the token, with no request body.
     */
    @PUT("v1/users/purchase/verify")
    suspend fun verifyPurchase(
        @Header("Authorization") bearerAccessToken:String,
    )

    /**
     * The restore and in-app paths live under v1/purchase, not v1/users/purchase like the first
     * two calls.
     */
    @POST("v1/purchase/restore/in_app")
    suspend fun restoreInAppPurchase(
        @Header("Authorization") bearerAccessToken:String,
        @Body purchase: PurchaseBody)

    @POST("v1/purchase/restore/subscription")
    suspend fun restoreSubscription(
        @Header("Authorization") bearerAccessToken:String,
        @Body purchase: PurchaseBody)


    @POST("v1/purchase/in_app")
    suspend fun inAppPurchase(
        @Header("Authorization") bearerAccessToken:String,
        @Body purchase: PurchaseBody)
}
