/*
 * Verifies, records and restores purchases. All calls use the Authorization header and return
 * Unit, so a non-2xx reply throws.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.PurchaseBody
import cz.talsator.monitoring.network.models.VerifyBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

interface PurchaseServices {

    @PUT("v1/users/purchase/verify")
    suspend fun verifyPurchase(
        @Header("Authorization") bearerAccessToken: String,
        @Body body: VerifyBody?
    )

    /**
     * createPurchase posts under v1/users, while the in-app and restore calls post the same
     * PurchaseBody under v1/purchase. Choosing the method therefore decides which server route
     * receives the body.
     */
    @POST("v1/users/purchase")
    suspend fun createPurchase(
        @Header("Authorization") bearerAccessToken: String,
        @Body purchase: PurchaseBody
    )

    @POST("v1/purchase/restore/in_app")
    suspend fun restoreInAppPurchase(
        @Header("Authorization") bearerAccessToken: String,
        @Body purchase: PurchaseBody
    )

    @POST("v1/purchase/in_app")
    suspend fun createInAppPurchase(
        @Header("Authorization") bearerAccessToken: String,
        @Body purchase: PurchaseBody
    )


    /**
     * Sends the same PurchaseBody as the in-app restore, but to the subscription restore route.
     */
    @POST("v1/purchase/restore/subscription")
    suspend fun restoreSubscriptionPurchase(
        @Header("Authorization") bearerAccessToken: String,
        @Body purchase: PurchaseBody
    )
}
