/*
 * Declares the billing operations as suspend calls. Each returns a Result, so callers handle
 * failure through its value. Purchase, subscription, acknowledgement and purchase queries take a
 * CoroutineScope from the caller. Most payload types are nullable, so a success may still carry no
 * value.
 */
package cz.talsator.monitoring.device.billing

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import cz.talsator.monitoring.device.models.ProductsDetails
import cz.talsator.monitoring.device.models.PurchasedProducts
import kotlinx.coroutines.CoroutineScope

interface BillingApi {
    suspend fun connect(): Result<Unit>

    suspend fun acknowledgePurchase(
        purchase: Purchase,
        coroutineScope: CoroutineScope
    ): Result<Purchase?>

    suspend fun queryPurchases(
        coroutineScope: CoroutineScope
    ): Result<PurchasedProducts?>

    suspend fun launchPurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        coroutineScope: CoroutineScope
    ): Result<Purchase?>

    /**
     * purchasedSubscription is nullable, so a flow where nothing is currently subscribed passes
     * null here.
     */
    suspend fun launchSubscriptionFlow(
        activity: Activity,
        productDetails: ProductDetails,
        offerToken: String,
        purchasedSubscription: Purchase?,
        coroutineScope: CoroutineScope
    ): Result<Purchase?>

    suspend fun queryProductDetails(
        onetimeIds: List<String>,
        subscriptionIds: List<String>
    ): Result<ProductsDetails?>

    suspend fun getOrderId(purchase: Purchase): Result<String?>

    suspend fun getPurchaseToken(purchase: Purchase): Result<String?>
}
