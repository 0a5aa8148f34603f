/*
 * Declares the billing operations the app relies on. They cover connection state, one-time and
 * subscription purchase flows started from an Activity, and product and subscription queries. They
 * also cover purchase checks and refreshes, reports of a purchase's original JSON with its price,
 * voucher redemption, consuming and acknowledging Play Billing purchases, and receipt lookup. Most
 * members suspend and return Result, so callers receive failures as values. isConnected,
 * endConnection, isProductPurchased and hasActiveSubscription return plain values instead.
 */
package cz.talsator.monitoring.core.repositories.billing

import android.app.Activity
import com.android.billingclient.api.Purchase
import cz.talsator.monitoring.core.models.BillingDetails
import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.core.models.OnetimePurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.device.models.ProductPlatform
import kotlinx.coroutines.CoroutineScope

interface BillingRepository {
    fun isConnected(): Boolean
    fun endConnection()

    /**
     * Both flows take the caller's CoroutineScope along with the Activity and return a typed
     * purchase result.
     */
    suspend fun launchOnetimeFlow(activity: Activity, onetimeDetail: OnetimeDetail, coroutineScope: CoroutineScope): Result<OnetimePurchaseResult>
    suspend fun launchSubscriptionFlow(activity: Activity, subscriptionDetail: SubscriptionDetail, coroutineScope: CoroutineScope): Result<SubscriptionPurchaseResult>

    /**
     * Returns details for several periods of one variant in a single Result; the next member
     * handles a single period.
     */
    suspend fun getSubscriptionDetails(periods: List<SubscriptionPeriod>, variant: SubscriptionVariant): Result<List<SubscriptionDetail>>
    suspend fun getSubscriptionDetail(period: SubscriptionPeriod, variant: SubscriptionVariant): Result<SubscriptionDetail>
    suspend fun getSubscriptionById(id: String): Result<SubscriptionDetail>
    suspend fun getCurrentSubscription(coroutineScope: CoroutineScope): Result<SubscriptionDetail>
    suspend fun getBillingDetails(coroutineScope: CoroutineScope, discounted: Boolean): Result<BillingDetails>

    /**
     * Unlike its neighbours it returns a plain Boolean rather than a Result.
     */
    suspend fun hasActiveSubscription(coroutineScope: CoroutineScope): Boolean

    /**
     * syncPurchases returns nothing, whereas refreshPurchases reports success or failure through
     * its Result.
     */
    suspend fun syncPurchases()
    suspend fun refreshPurchases(): Result<Unit>
    /**
     * Not suspending, so it answers synchronously.
     */
    fun isProductPurchased(productId: String): Boolean
    suspend fun getLatestPurchase(coroutineScope: CoroutineScope): Result<Purchase>

    /**
     * The four report calls share one signature: the purchase's original JSON, the price in
     * micros, the currency code and an optional voucher. In micros, a price of 1.99 is 1990000.
     */
    suspend fun reportOnetimePurchase(originalJson: String, priceMicros: Long, currencyCode: String, voucher: String?): Result<Unit>
    suspend fun reportPurchase(originalJson: String, priceMicros: Long, currencyCode: String, voucher: String?): Result<Unit>
    suspend fun reportRenewal(originalJson: String, priceMicros: Long, currencyCode: String, voucher: String?): Result<Unit>
    suspend fun reportPurchaseUpdate(originalJson: String, priceMicros: Long, currencyCode: String, voucher: String?): Result<Unit>

    suspend fun redeemVoucher(code: String): Result<String>

    /**
     * Both take a Play Billing Purchase and return a String on success.
     */
    suspend fun consumePurchase(purchase: Purchase): Result<String>
    suspend fun acknowledgePurchase(purchase: Purchase): Result<String>

    /**
     * The receipt lookup needs the product platform as well as the purchase id.
     */
    suspend fun getPurchaseReceipt(purchaseId: String, productPlatform: ProductPlatform): Result<String>
}
