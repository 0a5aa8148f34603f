/*
 * Handles purchases through the Google Play Billing library. It covers connection checks, looking
 * up subscription and one-time offers, launching purchases, acknowledging or consuming Purchase
 * objects, and sending purchase data to a server. Most calls suspend and report failure through
 * Result. reconnectBilling, isProductOwned and isConnected are plain calls that return at once.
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

interface BillingRepositoryApi {
    suspend fun isBillingReady(coroutineScope: CoroutineScope): Boolean

    /**
     * Takes an Activity because the Play Billing purchase flow is launched from one.
     */
    suspend fun purchaseSubscription(
        activity: Activity,
        subscriptionDetail: SubscriptionDetail,
        coroutineScope: CoroutineScope,
    ): Result<SubscriptionPurchaseResult>

    suspend fun purchaseOnetime(
        activity: Activity,
        onetimeDetail: OnetimeDetail,
        coroutineScope: CoroutineScope,
    ): Result<OnetimePurchaseResult>

    /**
     * Under Play Billing, acknowledging keeps the purchase with the user, while consumePurchase
     * lets a one-time product be bought again.
     */
    suspend fun acknowledgePurchase(purchase: Purchase): Result<String>

    /**
     * Returns plain Unit rather than a Result, so the caller gets no success or failure value to
     * check.
     */
    suspend fun syncPurchases(): Unit

    /**
     * Takes a list of periods and returns a list of details, while getSubscriptionDetail returns a
     * single detail for one period.
     */
    suspend fun getSubscriptionDetails(
        periods: List<SubscriptionPeriod>,
        variant: SubscriptionVariant,
    ): Result<List<SubscriptionDetail>>

    suspend fun fetchOnetimeDetail(): Result<OnetimeDetail>

    suspend fun fetchSubscriptionDetail(coroutineScope: CoroutineScope): Result<SubscriptionDetail>

    suspend fun endConnection(): Result<Unit>

    fun reconnectBilling(): Unit

    fun isProductOwned(productId: String): Boolean

    fun isConnected(): Boolean

    suspend fun consumePurchase(purchase: Purchase): Result<String>

    suspend fun redeemVoucher(code: String): Result<String>

    suspend fun awaitPurchase(coroutineScope: CoroutineScope): Result<Purchase>

    /**
     * Verification needs the purchase id and the ProductPlatform it came from.
     */
    suspend fun verifyPurchase(
        purchaseId: String,
        productPlatform: ProductPlatform,
    ): Result<String>

    /**
     * Sending, confirming, reporting failure and restoring all take the same values: the
     * purchase's original JSON, the price in micros, the currency code and a voucher. The voucher
     * is nullable, so a purchase without a voucher passes null.
     */
    suspend fun sendPurchaseToServer(
        originalJson: String,
        priceMicros: Long,
        currencyCode: String,
        voucher: String?,
    ): Result<Unit>

    suspend fun confirmPurchase(
        originalJson: String,
        priceMicros: Long,
        currencyCode: String,
        voucher: String?,
    ): Result<Unit>

    suspend fun reportPurchaseFailure(
        originalJson: String,
        priceMicros: Long,
        currencyCode: String,
        voucher: String?,
    ): Result<Unit>

    /**
     * The discounted flag picks whether discounted billing details are requested.
     */
    suspend fun getBillingDetails(
        coroutineScope: CoroutineScope,
        discounted: Boolean,
    ): Result<BillingDetails>

    suspend fun restorePurchase(
        originalJson: String,
        priceMicros: Long,
        currencyCode: String,
        voucher: String?,
    ): Result<Unit>

    suspend fun getSubscriptionDetail(
        period: SubscriptionPeriod,
        variant: SubscriptionVariant,
    ): Result<SubscriptionDetail>

    /**
     * Looks up a single subscription by its id instead of by period and variant.
     */
    suspend fun fetchSubscriptionById(id: String): Result<SubscriptionDetail>
}
