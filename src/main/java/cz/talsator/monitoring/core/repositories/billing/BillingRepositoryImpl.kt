/*
 * Wraps the billing client, remote config, backend API and work scheduler behind the
 * BillingRepository interface, and turns each billing step into a Result that callers can fold.
 * Most store-facing methods first call billing.restorePurchases and return its failure unchanged
 * before doing anything else, so that call acts as the setup step they depend on. Product ids come
 * from RemoteConfig lists chosen by variant, discount flag or device country, and the store
 * details are turned into models by parseSubscriptionDetails and parseOnetimeDetails. Completed
 * purchases go to WorkScheduler for acknowledgement, while the report methods convert micro-unit
 * prices and forward purchase JSON to MonitoringApi. Most failure paths are logged under a
 * method-specific tag before being returned, and successes go through Logging.logBilling.
 */
package cz.talsator.monitoring.core.repositories.billing

import android.app.Activity
import app.network.MonitoringApi
import com.android.billingclient.api.Purchase
import cz.talsator.monitoring.core.mappers.parseSubscriptionDetails
import cz.talsator.monitoring.core.models.BillingDetails
import cz.talsator.monitoring.core.models.ForeignPurchaseWithId
import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.core.models.OnetimePurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.core.repositories.work.WorkScheduler
import cz.talsator.monitoring.device.billing.PurchaseManager
import cz.talsator.monitoring.device.config.RemoteConfig
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.ProductPlatform
import cz.talsator.monitoring.device.models.PurchasePeriod
import cz.talsator.monitoring.device.models.PurchasePlatform
import kotlinx.coroutines.CoroutineScope
import app.mapper2.parseOnetimeDetails
import timber.log.Timber
import app.util2.orFalse

/**
 * Holds no mutable state of its own and reads config values anew on each call, so every answer is
 * recomputed from the injected collaborators.
 */
class BillingRepositoryImpl(
    private val billing: PurchaseManager,
    private val config: RemoteConfig,
    private val device: DeviceService,
    private val network: MonitoringApi,
    private val work: WorkScheduler,
) : BillingRepository {

    /**
     * Matches the device's default country against the remote discount list without regard to
     * case, because both sides are lowercased; a config entry "CZ" and a device country "cz"
     * match. An empty discount list makes no device eligible.
     */
    private fun isEligibleDevice(): Boolean {
        val discountedCountries = config
            .discountCountries
            .map { it.lowercase() }
        val country = device.getDefaultCountry().lowercase()
        return discountedCountries.contains(country)
    }

    /**
     * Case-sensitive substring test, so an id such as "app_baby_tracker_year" counts while
     * "BabyTracker" does not.
     */
    private fun String.isBabyTracker(): Boolean {
        return contains("baby_tracker")
    }

    /**
     * Only triggers a remote config setup and fetch; the billing client is not called here.
     */
    override fun endConnection() {
        config.setUpAndFetch()
    }

    /**
     * Converts micros to a Float price by dividing by one million, so 4_990_000 micros becomes
     * 4.99. It then sends the raw purchase JSON, price, currency and optional voucher through
     * sendPurchase. The API success is collapsed to Unit and its error is returned unchanged.
     */
    override suspend fun reportPurchase(
        originalJson: String,
        priceMicros: Long,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> {
        val price = (priceMicros / 1000000f)
        Timber.d("Price micros: $priceMicros")
        Timber.d("OriginalJson: $originalJson with price $price $currencyCode")
        return network
            .sendPurchase(originalJson, price, currencyCode, voucher)
            .fold(
                onSuccess = {
                    Logging.logBilling(
                        tag = "BillingRepository\$restoreOnetime",
                        message = "Succeeded to restore onetime purchase: $originalJson"
                    )
                    Result.success(Unit)
                },
                onFailure = {
                    Timber.tag("BillingRepository\$restoreOnetime")
                        .e("Failed to restore onetime purchase: $originalJson, $it")
                    Result.failure(it)
                }
            )
    }

    /**
     * Passes the voucher code straight to the backend exchange call and returns its string or
     * failure untouched, with no logging here.
     */
    override suspend fun redeemVoucher(code: String): Result<String> {
        return network.exchangeCode(code)
    }

    /**
     * Reports the remote retention-offer flag, not any billing client state.
     */
    override fun isConnected(): Boolean {
        return config.isRetentionOfferEnabled
    }

    /**
     * Uses the same price conversion as reportPurchase but posts through sendPurchaseRecord. The
     * try/catch turns an exception thrown while logging or sending into a failed Result instead of
     * letting it propagate.
     */
    override suspend fun reportOnetimePurchase(
        originalJson: String,
        priceMicros: Long,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> {
        try {
            Timber.d("Price micros: $priceMicros")
            val price = (priceMicros / 1000000f)
            Timber.d("OriginalJson: $originalJson with price $price $currencyCode")
            return network
                .sendPurchaseRecord(originalJson, price, currencyCode, voucher)
                .fold(
                    onSuccess = {
                        Logging.logBilling(
                            tag = "BillingRepository\$restoreSubscription",
                            message = "Succeeded to restore subscription: $originalJson"
                        )
                        Result.success(Unit)
                    },
                    onFailure = {
                        Timber.tag("BillingRepository\$restoreSubscription")
                            .e("Failed to restore subscription (network): $originalJson, $it")
                        Result.failure(it)
                    }
                )
        } catch (parsing: Exception) {
            Timber.tag("BillingRepository\$restoreSubscription")
                .e("Failed to restore subscription (parsing): $originalJson, $parsing")
            return Result.failure(parsing)
        }
    }

    /**
     * Has the same shape as reportOnetimePurchase but posts to sendSubscriptionPurchase; thrown
     * exceptions and API failures both end as Result.failure.
     */
    override suspend fun reportPurchaseUpdate(
        originalJson: String,
        priceMicros: Long,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> {
        try {
            Timber.d("Price micros: $priceMicros")
            val price = (priceMicros / 1000000f)
            Timber.d("OriginalJson: $originalJson with price $price $currencyCode")
            return network
                .sendSubscriptionPurchase(originalJson, price, currencyCode, voucher)
                .fold(
                    onSuccess = {
                        Logging.logBilling(
                            tag = "BillingRepository\$createSubscription",
                            message = "Succeeded to create subscription: $originalJson"
                        )
                        Result.success(Unit)
                    },
                    onFailure = {
                        Timber.tag("BillingRepository\$createSubscription")
                            .e("Failed to create subscription (network): $originalJson, $it")
                        Result.failure(it)
                    }
                )
        } catch (parsing: Exception) {
            Timber.tag("BillingRepository\$createSubscription")
                .e("Failed to create subscription (parsing): $originalJson, $parsing")
            return Result.failure(parsing)
        }
    }

    /**
     * Uses the same conversion and fold as reportPurchase but sends through sendRefundPurchase.
     * There is no try/catch here, so an exception thrown by the API call reaches the caller.
     */
    override suspend fun reportRenewal(
        originalJson: String,
        priceMicros: Long,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> {
        val price = (priceMicros / 1000000f)
        Timber.d("Price micros: $priceMicros")
        Timber.d("OriginalJson: $originalJson with price $price $currencyCode")
        return network
            .sendRefundPurchase(originalJson, price, currencyCode, voucher)
            .fold(
                onSuccess = {
                    Logging.logBilling(
                        tag = "BillingRepository\$createOnetime",
                        message = "Succeeded to create onetime purchase: $originalJson"
                    )
                    Result.success(Unit)
                },
                onFailure = {
                    Timber.tag("BillingRepository\$createOnetime")
                        .e("Failed to create onetime purchase: $originalJson, $it")
                    Result.failure(it)
                }
            )
    }

    /**
     * Sets up the billing client through restorePurchases and then acknowledges the given
     * purchase. On success it returns whatever string the billing layer yields.
     */
    override suspend fun acknowledgePurchase(purchase: Purchase): Result<String> {
        // Note: This function works only for one-time products
        billing.restorePurchases().onFailure {
            // onFailure is inline, so the return below leaves acknowledgePurchase itself and the
            // acknowledge call is skipped when setup fails.
            Timber.tag("BillingRepository\$acknowledgeOnetime")
                .e("Failed to acknowledge onetime (setup): $it")
            return Result.failure(it)
        }
        // Logging differs by outcome: success goes to the billing log, and failure to Timber
        // together with the purchase.
        return billing.acknowledgePurchase(purchase).fold(
            onSuccess = {
                Logging.logBilling(
                    tag = "BillingRepository\$acknowledgeOnetime",
                    message = "Succeeded to acknowledge onetime: $it"
                )
                Result.success(it)
            },
            onFailure = {
                Timber.tag("BillingRepository\$acknowledgeOnetime")
                    .e("Failed to acknowledge onetime (acknowledge): $purchase, $it")
                Result.failure(it)
            }
        )
    }

    /**
     * Follows the same setup-then-act order as acknowledgePurchase but delegates to
     * billing.consumePurchase, with the same early return when setup fails.
     */
    override suspend fun consumePurchase(purchase: Purchase): Result<String> {
        // Note: This function works only for subscription-based products
        billing.restorePurchases().onFailure {
            Timber.tag("BillingRepository\$acknowledgeSubscription")
                .e("Failed to acknowledge subscription (setup): $it")
            return Result.failure(it)
        }
        return billing.consumePurchase(purchase).fold(
            onSuccess = {
                Logging.logBilling(
                    tag = "BillingRepository\$acknowledgeSubscription",
                    message = "Succeeded to acknowledge subscription: $it"
                )
                Result.success(it)
            },
            onFailure = {
                Timber.tag("BillingRepository\$acknowledgeSubscription")
                    .e("Failed to acknowledge subscription (acknowledge): $purchase, $it")
                Result.failure(it)
            }
        )
    }

    /**
     * Sets up billing, launches the store purchase flow for the one-time product and then maps the
     * purchase state. Only PURCHASED succeeds and schedules acknowledgement work; PENDING and any
     * other state become failures and nothing is queued.
     */
    override suspend fun launchOnetimeFlow(
        activity: Activity,
        onetimeDetail: OnetimeDetail,
        coroutineScope: CoroutineScope
    ): Result<OnetimePurchaseResult> {
        billing.restorePurchases().onFailure {
            Timber.tag("BillingRepository\$purchaseOnetime")
                .e("Failed to purchase onetime (setup): $it")
            return Result.failure(it)
        }
        val productDetails = onetimeDetail.productDetails
        val purchase = billing
            .launchPurchaseFlow(
                activity = activity,
                productDetails = productDetails,
                coroutineScope = coroutineScope
            )
            .getOrElse {
                Timber.tag("BillingRepository\$purchaseOnetime")
                    .e("Failed to purchase onetime (purchase): ${onetimeDetail.productDetails.productId}, $it")
                // getOrElse is inline, so this return exits the whole flow when the purchase flow
                // yields a failure.
                return Result.failure(it)
            }

        return when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                Timber.d("Onetime is in PURCHASED state, original json: ${purchase.originalJson}")
                val result = OnetimePurchaseResult(
                    onetimeDetail = onetimeDetail,
                    purchase = purchase
                )
                Timber.d("Onetime is successfully created: $result")
                Logging.logBilling(
                    tag = "BillingRepository\$purchaseOnetime",
                    message = "Succeeded to purchase onetime: $result"
                )
                // Acknowledgement is handed to the work scheduler rather than done by calling
                // acknowledgePurchase here, and it happens only in this branch.
                work.enqueueAcknowledgeOnetimeWork(result)
                // Returns a fresh result built from the same two values as the one passed to the
                // scheduler.
                Result.success(
                    OnetimePurchaseResult(
                        onetimeDetail = onetimeDetail,
                        purchase = purchase
                    )
                )
            }

            // A pending purchase is reported as a failure and no acknowledgement work is enqueued
            // for it.
            Purchase.PurchaseState.PENDING -> {
                val exception = Exception("Onetime is in PENDING state")
                Timber.tag("BillingRepository\$purchaseOnetime").e(exception)
                Result.failure(exception)
            }

            else -> {
                val exception = Exception("Onetime is in UNSPECIFIED state")
                Timber.tag("BillingRepository\$purchaseOnetime").e(exception)
                Result.failure(exception)
            }
        }
    }

    /**
     * Builds BillingDetails by joining store product details with the purchases the user already
     * owns. Setup, owned-purchase loading and the details query each return early on failure, and
     * parse errors are caught at the end.
     */
    override suspend fun getBillingDetails(
        coroutineScope: CoroutineScope,
        discounted: Boolean
    ): Result<BillingDetails> {
        billing.restorePurchases().onFailure {
            Timber.tag("BillingRepository\$getBillingDetails")
                .e("Failed to get billing details (setup): $it")
            return Result.failure(it)
        }
        val onetimeIds = config.oneTimeProductIds
        val subscriptionIds = config.subscriptionIds.toMutableList()
        val lowSubscriptionIds = config.voucherSubscriptionIds.toMutableList()
        val retentionSubscriptionIds =
            config.retentionSubscriptionIds.toMutableList()
        val purchases = billing.loadPurchasedProducts(coroutineScope).getOrElse {
            Timber.tag("BillingRepository\$getBillingDetails")
                .e("Failed to get billing details (products): $it")
            return Result.failure(it)
        }
        val lowSubscription = purchases.subscriptions
            .find { it.products.any { product -> product.contains("low") } }

        val lowSubscriptionId = lowSubscription?.products ?: listOf()
        // With discounted = true and voucher ids [a], only [a] is queried. With discounted = false
        // and lists [s], [a], [r], the query uses [s, a, r] in that order, and any duplicates stay
        // in.
        val purchasedIds = if (discounted) {
            lowSubscriptionIds
        } else {
            subscriptionIds + lowSubscriptionIds + retentionSubscriptionIds
        }

        Timber.d("Purchased product low ID: $lowSubscriptionId")
        Timber.d("All subscription IDs: $purchasedIds")
        Timber.d("Full subscription IDs: $subscriptionIds")
        Timber.d("Low subscription IDs: $lowSubscriptionIds")
        Timber.d("Retention subscription IDs: $retentionSubscriptionIds")
        Timber.d("Onetime IDs: $onetimeIds")

        // One-time ids always come from config, whatever the discounted flag says.
        val products = billing.queryProductDetails(
            onetimeIds = onetimeIds,
            subscriptionIds = purchasedIds
        ).getOrElse {
            Timber.tag("BillingRepository\$getBillingDetails")
                .e("Failed to get billing details (details): $it")
            return Result.failure(it)
        }

        return try {
            Timber.d("Trying to parse product details: $products")
            // Each parser also receives the owned purchases of its kind, and any exception either
            // one throws is caught below.
            val onetimeDetails = parseOnetimeDetails(products.onetimes, purchases.onetimes)
            val subscriptionDetails =
                parseSubscriptionDetails(products.subscriptions, purchases.subscriptions)
            val billingDetails = BillingDetails(
                onetimeDetails = onetimeDetails,
                subscriptionDetails = subscriptionDetails,
                isEligibleDevice = isEligibleDevice()
            )
            Logging.logBilling(
                tag = "BillingRepository\$getBillingDetails",
                message = "Succeeded to get billing details"
            )
            Result.success(billingDetails)
        } catch (parsing: Exception) {
            Timber.tag("BillingRepository\$getBillingDetails")
                .e("Failed to get billing details (parsing): $parsing")
            Result.failure(parsing)
        }
    }

    /**
     * Starts a subscription purchase. It sets up billing, loads the owned subscriptions, picks one
     * from the same product family as the target as oldPurchase, then launches the change flow and
     * maps the resulting state as launchOnetimeFlow does.
     */
    override suspend fun launchSubscriptionFlow(
        activity: Activity,
        subscriptionDetail: SubscriptionDetail,
        coroutineScope: CoroutineScope
    ): Result<SubscriptionPurchaseResult> {
        // Two families are told apart by the baby_tracker marker. A baby tracker target anchors
        // only on owned subscriptions that have a marked product, and any other target anchors
        // only on subscriptions that have none. For example, target "x_baby_tracker" with owned
        // [main_year, baby_tracker_month] picks baby_tracker_month.
        fun isRelevantPurchase(purchase: Purchase): Boolean {
            val isInputBabyTracker = subscriptionDetail.id.isBabyTracker()
            val containsBabyTracker = purchase.products.any { it.isBabyTracker() }
            return if (isInputBabyTracker) {
                // If input is baby tracker, anchor it with baby tracker
                containsBabyTracker
            } else {
                // If this the main app, anchor it with anything else than baby tracker
                !containsBabyTracker
            }
        }

        billing.restorePurchases().onFailure {
            Timber.tag("BillingRepository\$purchaseSubscription")
                .e("Failed to purchase subscription (setup): $it")
            return Result.failure(it)
        }
        // Owned subscriptions are loaded so that one can serve as the anchor. find returns the
        // first relevant one in list order, or null when there is none, and then the flow launches
        // with no old purchase.
        val purchases = billing.loadPurchasedProducts(coroutineScope)
            .getOrElse {
                Timber.tag("BillingRepository\$purchaseSubscription")
                    .e("Failed to load purchased products: $it")
                return Result.failure(it)
            }
        // Find the relevant purchase to anchor this purchase
        val oldPurchase = purchases.subscriptions.find(::isRelevantPurchase)
        Timber.d("Already purchased subscriptions: ${purchases.subscriptions}")
        Logging.logBilling(
            tag = "BillingRepository\$purchaseSubscription",
            message = "Already purchased subscriptions: ${purchases.subscriptions}"
        )
        val productDetails = subscriptionDetail.productDetails
        val offerToken = subscriptionDetail.offerToken
        // The offer token of the chosen detail selects the offer, and oldPurchase, when present,
        // is passed as the existing subscription for the change.
        val purchase = billing.launchSubscriptionChange(
            activity = activity,
            productDetails = productDetails,
            offerToken = offerToken,
            oldPurchase = oldPurchase,
            coroutineScope = coroutineScope
        ).getOrElse {
            Timber.tag("BillingRepository\$purchaseSubscription")
                .e("Failed to purchase subscription (purchase): ${subscriptionDetail.productDetails.productId}, $it")
            return Result.failure(it)
        }

        return when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                Timber.d("Subscription is in PURCHASED state")
                val result = SubscriptionPurchaseResult(
                    subscriptionDetail = subscriptionDetail,
                    purchase = purchase
                )
                Timber.d("Purchase result: $result")
                Logging.logBilling(
                    tag = "BillingRepository\$purchaseSubscription",
                    message = "Succeeded to purchase subscription: $result"
                )
                // As with one-time purchases, acknowledgement goes to the work scheduler and only
                // in the PURCHASED case.
                work.enqueueAcknowledgeSubscriptionWork(result)
                Result.success(result)
            }

            Purchase.PurchaseState.PENDING -> {
                val exception = Exception("Subscription is in PENDING state")
                Timber.tag("BillingRepository\$purchaseSubscription").e(exception)
                Result.failure(exception)
            }

            else -> {
                val exception = Exception("Subscription is in UNSPECIFIED state")
                Timber.tag("BillingRepository\$purchaseSubscription").e(exception)
                Result.failure(exception)
            }
        }
    }

    /**
     * Returns the verification result for the first owned one-time purchase. An empty list fails
     * before verifyPurchase is reached, and load failures come back without logging.
     */
    override suspend fun getLatestPurchase(coroutineScope: CoroutineScope): Result<Purchase> {
        val purchases = billing.loadPurchasedProducts(coroutineScope)
            .getOrElse { return Result.failure(it) }
        if (purchases.onetimes.isEmpty()) return Result.failure(Exception("No purchase to be consumed"))
        return billing.verifyPurchase(purchase = purchases.onetimes.first(), coroutineScope = coroutineScope)
    }

    /**
     * A product counts only when the set has an entry with exactly that id, its period parses to
     * the lifetime enum, and its type does not contain "babyTracker". No matching entry returns
     * false at once.
     */
    private fun isLifetimePurchase(
        productId: String,
        purchases: Set<PurchasePlatform>
    ): Boolean {
        // Get the platform purchase
        val platformPurchase = purchases.find { it.id == productId } ?: return false
        // Check if lifetime
        val isLifetime = PurchasePeriod.stringToEnum(platformPurchase.period) ==
                PurchasePeriod.PURCHASE_PERIOD_LIFETIME
        // Check if baby tracker (allow babyTracker onetimes)
        val isBabyTracker = platformPurchase.type?.contains("babyTracker").orFalse()
        // Return true if lifetime and not baby tracker
        return isLifetime && !isBabyTracker
    }

    /**
     * Runs the same setup call as the other methods but discards its Result, so a failure here is
     * invisible to the caller.
     */
    override suspend fun syncPurchases() {
        Timber.d("Setup billing")
        billing.restorePurchases()
    }

    /**
     * Chooses the id list in priority order: RETENTION, then LOW, then the voucher ids for any
     * other variant on an eligible device, and the standard ids only otherwise. It then returns
     * the first parsed detail whose period equals the one requested.
     */
    override suspend fun getSubscriptionDetail(
        period: SubscriptionPeriod,
        variant: SubscriptionVariant
    ): Result<SubscriptionDetail> {
        billing.restorePurchases().onFailure {
            Timber.tag("BillingRepository\$getSubscriptionDetail")
                .e("Failed subscription detail (setup): $it")
            return Result.failure(it)
        }
        val subscriptionIds = when {
            variant == SubscriptionVariant.RETENTION -> {
                config.retentionSubscriptionIds
            }

            variant == SubscriptionVariant.LOW -> {
                config.voucherSubscriptionIds
            }

            isEligibleDevice() -> {
                config.voucherSubscriptionIds
            }

            else -> {
                config.subscriptionIds
            }
        }

        // Only subscriptions are queried, so the one-time list is passed empty.
        val products =
            billing.queryProductDetails(onetimeIds = emptyList(), subscriptionIds)
                .getOrElse {
                    Timber.tag("BillingRepository\$getSubscriptionDetail")
                        .e("Failed subscription detail (products): $period, $it")
                    return Result.failure(it)
                }

        try {
            Timber.d("Trying to parse details of subscription $period")
            // firstOrNull keeps parse order, so if several ids share the requested period the
            // first parsed one wins.
            val detail = parseSubscriptionDetails(products.subscriptions)
                .firstOrNull { it.period == period }
            Timber.d("Got subscription detail $detail")
            if (detail != null) {
                Logging.logBilling(
                    tag = "BillingRepository\$getSubscriptionDetail",
                    message = "Subscription detail succeeded"
                )
                return Result.success(detail)
            }
            // A missing period is a separate failure from a parse error and carries the "(search)"
            // text.
            val exception = Exception("Failed subscription detail (search): $period")
            Timber.tag("BillingRepository\$getSubscriptionDetail").e(exception)
            return Result.failure(exception)
        } catch (parsing: Exception) {
            Timber.tag("BillingRepository\$getSubscriptionDetail")
                .e("Failed subscription detail (parsing): $period, $parsing")
            return Result.failure(parsing)
        }
    }

    /**
     * Looks up one subscription by exact id. It queries details for that id alone, returns the
     * parsed entry with the same id and fails when none matches. Its log tags are shared with
     * getSubscriptionDetail.
     */
    override suspend fun getSubscriptionById(id: String): Result<SubscriptionDetail> {
        billing.restorePurchases().onFailure {
            Timber.tag("BillingRepository\$getSubscriptionDetail")
                .e("Failed subscription detail (setup): $it")
            return Result.failure(it)
        }
        val subscriptionIds = listOf(id)
        val products =
            billing.queryProductDetails(emptyList(), subscriptionIds)
                .getOrElse {
                    Timber.tag("BillingRepository\$getSubscriptionDetail")
                        .e("Failed subscription detail (products): $id, $it")
                    return Result.failure(it)
                }

        try {
            Timber.d("Trying to parse details of subscription $id")
            val detail = parseSubscriptionDetails(products.subscriptions)
                .firstOrNull { it.id == id }
            Timber.d("Got subscription detail $detail")
            if (detail != null) {
                Logging.logBilling(
                    tag = "BillingRepository\$getSubscriptionDetail",
                    message = "Subscription detail succeeded"
                )
                return Result.success(detail)
            }
            val exception = Exception("Failed subscription detail (search): $id")
            Timber.tag("BillingRepository\$getSubscriptionDetail").e(exception)
            return Result.failure(exception)
        } catch (parsing: Exception) {
            Timber.tag("BillingRepository\$getSubscriptionDetail")
                .e("Failed subscription detail (parsing): $id, $parsing")
            return Result.failure(parsing)
        }
    }

    /**
     * Asks the backend to sync the account and collapses the success value to Unit.
     */
    override suspend fun refreshPurchases(): Result<Unit> {
        return network.syncAccount()
            .fold(
                onSuccess = {
                    Logging.logBilling(
                        tag = "BillingRepository\$verifyPurchases",
                        message = "Succeeded to verify purchases"
                    )
                    Result.success(Unit)
                },
                onFailure = {
                    Timber.tag("BillingRepository\$verifyPurchases")
                        .e("Failed to verify purchases: $it")
                    Result.failure(it)
                }
            )
    }

    /**
     * Returns true only when the current subscription resolves and its period is YEAR. Any failure
     * along the way gives false, including an owned list with no subscription, which makes
     * getCurrentSubscription fail.
     */
    override suspend fun hasActiveSubscription(coroutineScope: CoroutineScope): Boolean {
        return getCurrentSubscription(coroutineScope)
            .onSuccess {
                Logging.logBilling(
                    tag = "BillingRepository\$hasAnnualSubscription",
                    message = "Succeeded to get annual subscription"
                )
            }
            .onFailure {
                Timber.tag("BillingRepository\$hasAnnualSubscription")
                    .e("Failed to get annual subscription: $it")
            }
            .map {
                it.period == SubscriptionPeriod.YEAR
            }
            .getOrElse { false }
    }

    /**
     * Chooses ids the same way as getSubscriptionDetail but keeps every parsed detail whose period
     * is in periods, in parse order. If nothing matches the result is a failure; for example,
     * periods [YEAR] with no YEAR product returned gives the "(search)" failure.
     */
    override suspend fun getSubscriptionDetails(
        periods: List<SubscriptionPeriod>,
        variant: SubscriptionVariant,
    ): Result<List<SubscriptionDetail>> {
        billing.restorePurchases().onFailure {
            Timber.tag("BillingRepository\$getSubscriptionsDetails")
                .e("Failed subscription detail (setup): $it")
            return Result.failure(it)
        }
        val subscriptionIds = when {
            variant == SubscriptionVariant.RETENTION -> {
                config.retentionSubscriptionIds
            }

            variant == SubscriptionVariant.LOW -> {
                config.voucherSubscriptionIds
            }

            isEligibleDevice() -> {
                config.voucherSubscriptionIds
            }

            else -> {
                config.subscriptionIds
            }
        }

        val products =
            billing.queryProductDetails(onetimeIds = emptyList(), subscriptionIds)
                .getOrElse {
                    Timber.tag("BillingRepository\$getSubscriptionsDetails")
                        .e("Failed subscription detail (products): $periods, $it")
                    return Result.failure(it)
                }

        return try {
            Timber.d("Trying to parse details of subscriptions $periods")
            val details = parseSubscriptionDetails(products.subscriptions)
                .filter { it.period in periods }
            Timber.d("Got subscription detail $details")
            if (details.isNotEmpty()) {
                Logging.logBilling(
                    tag = "BillingRepository\$getSubscriptionsDetails",
                    message = "Subscription detail succeeded"
                )
                Result.success(details)
            } else {
                val exception = Exception("Failed subscription detail (search): $periods")
                Timber.tag("BillingRepository\$getSubscriptionsDetails").e(exception)
                Result.failure(exception)
            }
        } catch (parsing: Exception) {
            Timber.tag("BillingRepository\$getSubscriptionsDetails")
                .e("Failed subscription detail (parsing): $periods, $parsing")
            Result.failure(parsing)
        }
    }

    /**
     * Resolves the current subscription detail by querying details for the ids of everything
     * owned, both one-time and subscription, and parsing only the subscription part.
     */
    override suspend fun getCurrentSubscription(coroutineScope: CoroutineScope): Result<SubscriptionDetail> {
        billing.restorePurchases().onFailure {
            Timber.tag("BillingRepository\$getPurchasedSubscriptionDetail")
                .e("Failed purchased subscription detail (setup): $it")
            return Result.failure(it)
        }
        val purchases = billing.loadPurchasedProducts(coroutineScope).getOrElse {
            Timber.tag("BillingRepository\$getPurchasedSubscriptionDetail")
                .e("Failed purchased subscription detail (products): $it")
            return Result.failure(it)
        }

        // flatten merges the product lists of every purchase, so a purchase that holds several
        // products adds all of them to the query.
        val purchasedOnetimes = purchases.onetimes.map { it.products }.flatten()
        val purchasedSubscriptions = purchases.subscriptions.map { it.products }.flatten()

        val products = billing
            .queryProductDetails(purchasedOnetimes, purchasedSubscriptions)
            .getOrElse {
                Timber.tag("BillingRepository\$getPurchasedSubscriptionDetail")
                    .e("Failed purchased subscription detail (details): $it")
                return Result.failure(it)
            }

        return try {
            Timber.d("Trying to parse details of purchased subscription")
            // first() throws NoSuchElementException when nothing parses, for example for a user
            // with no subscriptions, and the catch below turns that into a failed Result. When
            // there are several, the first parsed one is returned.
            val detail = parseSubscriptionDetails(products.subscriptions)
                .first()
            Timber.d("Purchased subscriptions: $detail")
            Logging.logBilling(
                tag = "BillingRepository\$getPurchasedSubscriptionDetail",
                message = "Purchased subscription detail succeeded: $detail"
            )
            Result.success(detail)
        } catch (parsing: Exception) {
            Timber.tag("BillingRepository\$getPurchasedSubscriptionDetail")
                .e("Failed purchased subscription detail (parsing): $parsing")
            Result.failure(parsing)
        }
    }

    /**
     * Maps a purchase id from some platform to the id used locally. Android ids pass through
     * unchanged. Ids from other platforms must appear in that platform's remote config list, and
     * ForeignPurchaseWithId.getAndroidPurchaseId then maps them; a null result from it becomes a
     * failure.
     */
    override suspend fun getPurchaseReceipt(
        purchaseId: String,
        productPlatform: ProductPlatform
    ): Result<String> {
        // Only foreign purchases need to be mapped
        Logging.logBilling(
            tag = "BillingRepository\$getAndroidPurchaseId",
            message = "Resolving foreign purchase: $productPlatform, $purchaseId"
        )

        return when (productPlatform) {
            ProductPlatform.PLATFORM_ANDROID -> {
                Logging.logBilling(
                    tag = "BillingRepository\$getAndroidPurchaseId",
                    message = "Foreign purchase is from another Android device"
                )
                Result.success(purchaseId)
            }

            else -> {
                // find matches on id and ?.id yields that same id back, so this chain first checks
                // that the id is listed for the platform and then maps it.
                val foreignPurchaseId =
                    config.foreignPlatformPurchases
                        .ofPlatform(productPlatform)
                        .find { it.id == purchaseId }
                        ?.id
                        .let { ForeignPurchaseWithId.getAndroidPurchaseId(it ?: "") }

                if (foreignPurchaseId != null) {
                    Logging.logBilling(
                        tag = "BillingRepository\$getAndroidPurchaseId",
                        message = "Succeeded to get foreign purchase"
                    )
                    Result.success(foreignPurchaseId)
                } else {
                    Timber.tag("BillingRepository\$getAndroidPurchaseId")
                        .e("Failed to get local product id of foreign purchase $purchaseId")
                    val exception =
                        Exception("Cannot get local product id")
                    Result.failure(exception)
                }
            }
        }
    }

    /**
     * Checks the Android, iOS and PayPal lists from remote config in that order and stops at the
     * first set where the id is a lifetime purchase that is not baby tracker. The answer depends
     * only on remote config, not on the store.
     */
    override fun isProductPurchased(productId: String): Boolean {
        val platformPurchases = config.foreignPlatformPurchases
        // Check if the product is lifetime product
        if (isLifetimePurchase(productId, platformPurchases.android)) return true
        if (isLifetimePurchase(productId, platformPurchases.ios)) return true
        if (isLifetimePurchase(productId, platformPurchases.paypal)) return true
        return false
    }

    private companion object
}
