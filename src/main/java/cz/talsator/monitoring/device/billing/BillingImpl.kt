/*
 * Wraps the Play Billing client behind suspend functions that return Result values, so each
 * listener callback becomes a single resume of a suspended coroutine. restorePurchases connects
 * the client and tracks readiness in the ready and setupInProgress flags; the other methods do not
 * read these flags. Product details and owned purchases are each queried first for one-time
 * products and then for subscriptions, and the first failure ends the call. A purchase or
 * subscription change stores its continuation in pendingPurchase and opens the billing screen on
 * the main thread. The result arrives later through onPurchasesUpdated, which resumes that stored
 * continuation, while acknowledgement returns the purchase JSON rewritten to show it as
 * acknowledged.
 */
package cz.talsator.monitoring.device.billing

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase

import cz.talsator.monitoring.device.exceptions.BillingDisconnectedException
import cz.talsator.monitoring.device.exceptions.BillingFeatureException
import cz.talsator.monitoring.device.exceptions.BillingIllegalStateException
import cz.talsator.monitoring.device.exceptions.BillingSetupInProgressException
import cz.talsator.monitoring.device.exceptions.BillingUnavailableException
import cz.talsator.monitoring.device.exceptions.GeneralBillingException
import cz.talsator.monitoring.device.exceptions.GeneralPurchaseException
import cz.talsator.monitoring.device.exceptions.PurchaseAlreadyOwnedException
import cz.talsator.monitoring.device.exceptions.PurchaseCancelledException
import cz.talsator.monitoring.device.exceptions.PurchaseEmptyException
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.ActualPurchase
import cz.talsator.monitoring.device.models.ProductsDetails
import cz.talsator.monitoring.device.models.PurchasedProducts

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * newClient builds the BillingClient from a listener, and this object is passed as that listener,
 * so every purchase update reaches onPurchasesUpdated. The default factory enables pending
 * purchases, and a caller can supply a different factory to obtain another client.
 */
class BillingImpl(
    context: Context,
    newClient: (PurchasesUpdatedListener) -> BillingClient = { BillingClient.newBuilder(context).enablePendingPurchases().setListener(it).build() },
) : PurchaseManager, PurchasesUpdatedListener {

    //
    // Init
    //

    private val billingClient: BillingClient = newClient(this)

    // Set only by a successful setup callback and cleared on setup failure or disconnect; while it
    // is true, restorePurchases succeeds at once without contacting the client.
    private var ready = false
    // True from just before startConnection until the first setup or disconnect callback clears
    // it.
    private var setupInProgress = false
    // Holds the continuation of the latest launchPurchaseFlow or launchSubscriptionChange call so
    // that onPurchasesUpdated can resume it. Each launch overwrites it, so the field refers to one
    // flow at a time.
    private var pendingPurchase: ActualPurchase? = null

    //
    // Setup
    //

    override suspend fun restorePurchases(): Result<Unit> = suspendCoroutine { continuation ->

        Timber.d("Setting up billing client")

        // Already connected, so success is reported without touching the client. As with every
        // resume in this method, a throw from resume is caught and only logged.
        if (ready) {
            Timber.d("Billing service is already set up")
            try {
                continuation.resume(Result.success(Unit))
            } catch (exc: Exception) {
                Timber.tag("Billing\$setupBilling").e("Failed to resume continuation (finished): $exc")
            }
            return@suspendCoroutine
        }

        if (setupInProgress) {
            Timber.d("Setting up billing client is already in progress")
            return@suspendCoroutine
        }

        try {
            // The flag is raised before startConnection so that a call arriving while the
            // connection is pending sees it; both listener callbacks lower it again.
            setupInProgress = true

            // startConnection answers asynchronously through this listener, and the coroutine
            // stays suspended until onBillingSetupFinished or onBillingServiceDisconnected resumes
            // it.
            billingClient.startConnection(object : BillingClientStateListener {

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Cleared for every setup result, success or failure, so a later
                    // restorePurchases call can start a new connection.
                    setupInProgress = false
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Timber.d("Billing setup successfully finished")
                        ready = true
                        try {
                            continuation.resume(Result.success(Unit))
                        } catch (exc: Exception) {
                            Timber.tag("Billing\$setupBilling").e("Failed to resume continuation (finish): $exc")
                        }
                    } else {
                        Timber.tag("Billing\$setupBilling").e("Billing failed: code ${billingResult.responseCode}")
                        ready = false
                        try {
                            // DEVELOPER_ERROR is reported as BillingSetupInProgressException;
                            // every other non-OK code becomes a GeneralBillingException that
                            // carries the debug message and the response code.
                            continuation.resume(
                                Result.failure(
                                    when (billingResult.responseCode) {
                                        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> BillingSetupInProgressException
                                        else -> {
                                            GeneralBillingException(
                                                billingResult.debugMessage,
                                                billingResult.responseCode
                                            )
                                        }
                                    }
                                )
                            )
                        } catch (exc: Exception) {
                            Timber.tag("Billing\$setupBilling").e("Failed to resume continuation (disconnect): $exc")
                        }

                    }
                }

                // The client can report a disconnect after setup has already succeeded, when this
                // continuation was resumed before; resuming a Kotlin continuation a second time
                // throws IllegalStateException, and the catch below only logs it. Both flags are
                // reset so the next restorePurchases reconnects.
                override fun onBillingServiceDisconnected() {
                    Timber.tag("Billing\$setupBilling").e("Billing service disconnected")
                    ready = false
                    setupInProgress = false
                    try {
                        continuation.resume(Result.failure(
                            GeneralBillingException(
                                "onBillingServiceDisconnected",
                                null
                            )
                        ))
                    } catch (exc: Exception) {
                        Timber.tag("Billing\$setupBilling").e("Failed to resume continuation (disconnect): $exc")
                    }
                }

            })

        } catch (exc: Exception) {
            // Reached when startConnection itself throws. An IllegalStateException maps to
            // BillingIllegalStateException, and any other exception maps to a
            // GeneralBillingException with no response code.
            Timber.tag("Billing\$setupBilling").e("Failed to setup billing: $exc")
            try {
                continuation.resume(
                    Result.failure(
                        when (exc) {
                            is IllegalStateException -> BillingIllegalStateException
                            else -> GeneralBillingException("Unknown billing exception.", null)
                        }
                    )
                )
            } catch (exc: Exception) {
                Timber.tag("Billing\$setupBilling").e("Failed to resume continuation (fail): $exc")
            }
        }
    }

    //
    // Load products
    //

    override suspend fun queryProductDetails(onetimeIds: List<String>, subscriptionIds: List<String>): Result<ProductsDetails> {

        Timber.d("Loading billing details for onetimes: $onetimeIds")
        // One-time products are queried first; if that query fails, subscriptions are never
        // queried and the same failure is returned unchanged.
        val onetimeDetails = loadDetails(onetimeIds, BillingClient.ProductType.INAPP).getOrElse { return Result.failure(it) }
        Timber.d("In app details: $onetimeDetails")

        Timber.d("Loading billing details for subs: $subscriptionIds")
        val subscriptionDetails = loadDetails(subscriptionIds, BillingClient.ProductType.SUBS).getOrElse { return Result.failure(it) }
        Timber.d("Subscription details: $subscriptionDetails")
        Timber.d("Extra subscription details: $subscriptionDetails")

        // Both lists are returned together, and either one can be empty when its id list was
        // empty.
        return Result.success(
            ProductsDetails(
                onetimeDetails = onetimeDetails,
                subscriptionDetails = subscriptionDetails
            )
        )
    }

    // Builds one query entry per product id, all sharing the same product type, and sends them as
    // a single request. Example: ids [a, b] with SUBS produce one request that lists two products.
    private suspend fun loadDetails(productAll: List<String>, productType: String)
            : Result<List<ProductDetails>> = suspendCoroutine { continuation ->

        when {
            // An empty id list resumes immediately with an empty list, so the client is not
            // called.
            productAll.isEmpty() -> {
                Timber.d("There are no $productType to be loaded.")
                continuation.resume(Result.success(emptyList()))
            }
            else -> {
                val productList = productAll
                    .map { productId ->
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()
                    }

                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()

                billingClient.queryProductDetailsAsync(
                    params,
                    object : ProductDetailsResponseListener {
                        override fun onProductDetailsResponse(
                            billingResult: BillingResult,
                            prodDetailsList: List<ProductDetails>,
                        ) {
                            // The debug message is read up front and becomes the failure text for
                            // any non-OK response.
                            val error = billingResult.debugMessage
                            when {
                                // On OK, the list is returned exactly as the client gave it, so it
                                // can hold fewer entries than the ids that were requested.
                                billingResult.responseCode == BillingClient.BillingResponseCode.OK -> {
                                    Timber.d("Details for $productType successfully loaded: $prodDetailsList")
                                    continuation.resume(Result.success(prodDetailsList))
                                }
                                else -> {
                                    Timber.tag("Billing\$loadDetails").e("Details for $productType failed with error: $error")
                                    continuation.resume(Result.failure(Exception(error)))
                                }
                            }
                        }
                    }
                )
            }
        }
    }

    //
    // PurchasedProducts
    //

    override suspend fun loadPurchasedProducts(coroutineScope: CoroutineScope): Result<PurchasedProducts> {

        Timber.d("Loading details about already purchased items")

        // In-app purchases are loaded before subscriptions, and the first failure is returned
        // without running the second query.
        val purchasedInApps = loadPurchasedProducts(BillingClient.ProductType.INAPP, coroutineScope).getOrElse { return Result.failure(it) }
        Timber.d("Already purchased in apps: $purchasedInApps")

        val purchasedSubscriptions = loadPurchasedProducts(BillingClient.ProductType.SUBS, coroutineScope).getOrElse { return Result.failure(it) }
        Timber.d("Already purchased subscriptions: $purchasedSubscriptions")

        return Result.success(
            PurchasedProducts(
                purchasesOnetimes = purchasedInApps,
                subscription = purchasedSubscriptions
            )
        )
    }

    // The query starts inside a coroutine launched in the caller's scope, while this function
    // stays suspended until the listener resumes it with the filtered list or with an error.
    private suspend fun loadPurchasedProducts(type: String, coroutineScope: CoroutineScope)
            : Result<List<Purchase>> = suspendCoroutine { continuation ->
        coroutineScope.launch {

            // Collects only the purchases in PURCHASED state. Example: a response holding one
            // PURCHASED and one PENDING purchase yields a one-element list.
            val purchases = ArrayList<Purchase>()
            val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(type)
                .build()

            billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                object : PurchasesResponseListener {
                    override fun onQueryPurchasesResponse(
                        billingResult: BillingResult,
                        purchasesList: List<Purchase>,
                    ) {

                        // The response code is compared against the literal 0; any other code
                        // produces a failure.
                        when (billingResult.responseCode) {
                            0 -> {
                                for (purchase in purchasesList) {
                                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                        purchases.add(purchase)
                                    }
                                }
                                continuation.resume(Result.success(purchases.toList()))
                            }
                            else -> {
                                // The failure message names the product type and the code, for
                                // example "Check subs response code is 6" when querying
                                // subscriptions.
                                val error =
                                    Exception("Check $type response code is ${billingResult.responseCode}")
                                Timber.tag("Billing\$loadPurchasedProducts").e(error)
                                continuation.resume(Result.failure(error))
                            }
                        }
                    }
                }
            )
        }
    }

    //
    // Purchase
    //

    override suspend fun verifyPurchase(purchase: Purchase, coroutineScope: CoroutineScope): Result<Purchase> = suspendCoroutine { continuation ->

        Timber.d("Consuming purchase ${purchase.products}")

        // Consumes the purchase by its token through the suspending consumePurchase extension,
        // which runs inside a coroutine launched in the caller's scope.
        coroutineScope.launch {

            val consumeResult = billingClient.consumePurchase(
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            ).billingResult

            // On OK the same Purchase object is returned; otherwise the failure carries the
            // client's debug message.
            if (consumeResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Timber.d("Purchase $purchase has been successfully consumed")
                continuation.resume(Result.success(purchase))
            } else {
                Timber.tag("Billing\$consumeOnetime").e("Purchase $purchase has not been successfully consumed")
                continuation.resume(Result.failure(Exception(consumeResult.debugMessage)))
            }
        }
    }

    override suspend fun launchPurchaseFlow(activity: Activity, productDetails: ProductDetails, coroutineScope: CoroutineScope): Result<Purchase> = suspendCoroutine { continuation ->

        Timber.d("Performing onetime purchase: $productDetails")

        // The continuation is stored before the flow starts so that onPurchasesUpdated can find
        // it; this function returns only once that callback resumes the continuation.
        pendingPurchase = ActualPurchase(
            productDetails = productDetails,
            continuation = continuation
        )

        // Exactly one product is sent, and no offer token is set for it.
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // launchBillingFlow runs on the main thread in the caller's scope. Its direct
        // BillingResult is not used, so the outcome arrives only through onPurchasesUpdated.
        coroutineScope.launch(Dispatchers.Main) {
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    // Follows the same pattern as launchPurchaseFlow, adding an optional offer token and, when a
    // different subscription is already owned, update parameters that replace that subscription.
    override suspend fun launchSubscriptionChange(activity: Activity,
                                              productDetails: ProductDetails,
                                              offerToken: String,
                                              purchasedSubscription: Purchase?,
                                              coroutineScope: CoroutineScope
    ): Result<Purchase> = suspendCoroutine { continuation ->

        Timber.d("Performing subscription purchase: $productDetails")

        // Replaces any continuation stored by an earlier launch.
        pendingPurchase = ActualPurchase(
            productDetails = productDetails,
            continuation = continuation
        )

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .also {
                    // An empty offerToken leaves the token unset on the product parameters.
                    if (offerToken.isNotEmpty()) {
                        it.setOfferToken(offerToken)
                    }
                }
                .build()
        )

        val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)

        // Only the first product id of the owned purchase is compared. Example: owned ["basic"]
        // and buying "pro" gives false, so replacement parameters are added; buying "basic" again,
        // or passing no owned purchase, adds none.
        val sameSubscription = productDetails.productId == purchasedSubscription?.products?.firstOrNull()
        if (purchasedSubscription != null && !sameSubscription) {
            // The old purchase token identifies the subscription being replaced, and the
            // replacement uses the WITH_TIME_PRORATION mode.
            billingFlowParamsBuilder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(purchasedSubscription.purchaseToken)
                    .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION)
                    .build()
            )
        }

        coroutineScope.launch(Dispatchers.Main) {
            billingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build())
        }
    }

    //
    // Callbacks
    //

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {

        // Every outcome is routed to pendingPurchase's continuation; when pendingPurchase is null,
        // the outcome is only logged. Each response code maps to one result, as traced in the
        // branches below.
        Timber.d("Purchases updated result: $billingResult")

        // Catches the IllegalStateException that Kotlin throws when the stored continuation has
        // already been resumed, for example when a second update arrives after the first one
        // answered the same pendingPurchase.
        try {

            Timber.d("Purchases updated responseCode: ${billingResult.responseCode}")
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    Timber.d("Updated purchases: $purchases")
                    // Only the first PURCHASED entry is returned. A null list, an empty list, or a
                    // list containing only pending purchases resumes with PurchaseEmptyException.
                    val purchase = purchases?.firstOrNull { purchase ->
                        purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    }
                    if (purchase == null) {
                        Timber.tag("Billing\$onPurchasesUpdated").e("Purchases are empty or not purchased")
                        pendingPurchase?.continuation?.resume(Result.failure(PurchaseEmptyException))
                    } else {
                        Timber.d("First purchased item: $purchase")
                        pendingPurchase?.continuation?.resume(Result.success(purchase))
                    }
                }
                // Both disconnect codes map to the same BillingDisconnectedException.
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ->  {
                    Timber.tag("Billing\$onPurchasesUpdated").e("Play Store service is not connected")
                    pendingPurchase?.continuation?.resume(Result.failure(BillingDisconnectedException))
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    Timber.tag("Billing\$onPurchasesUpdated").e("Billing API version is not supported: ${billingResult.debugMessage}")
                    pendingPurchase?.continuation?.resume(Result.failure(BillingUnavailableException))
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    Timber.tag("Billing\$onPurchasesUpdated").e("Purchase has been canceled")
                    pendingPurchase?.continuation?.resume(Result.failure(PurchaseCancelledException))
                }
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    Timber.tag("Billing\$onPurchasesUpdated").e("Requested feature is not supported by Play Store")
                    pendingPurchase?.continuation?.resume(Result.failure(BillingFeatureException))
                }
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    Timber.tag("Billing\$onPurchasesUpdated").e("Purchase already owned")
                    pendingPurchase?.continuation?.resume(Result.failure(PurchaseAlreadyOwnedException))
                }
                else -> {
                    // Any code not listed above fails with a GeneralPurchaseException that carries
                    // the debug message and the response code.
                    Timber.tag("Billing\$onPurchasesUpdated").e("Error response: ${billingResult.debugMessage}, ${billingResult.responseCode}")
                    pendingPurchase?.continuation?.resume(
                        Result.failure(
                            GeneralPurchaseException(
                                billingResult.debugMessage, billingResult.responseCode
                            )
                        )
                    )
                }
            }

        } catch (exc: IllegalStateException) {
            Timber.tag("Billing\$onPurchasesUpdated").e("Coroutine continuation already resumed: $exc")
        }
    }

    //
    // Acknowledge
    //

    override suspend fun consumePurchase(purchase: Purchase): Result<String> = suspendCoroutine { continuation ->

        Timber.d("Processing subscription acknowledgement: $purchase")

        // Acknowledges rather than consumes: an already acknowledged purchase returns its original
        // JSON at once, without calling the client.
        if (purchase.isAcknowledged) {

            Timber.d("Subscription is already acknowledged")
            continuation.resume(Result.success(purchase.originalJson))

        } else {

            // The purchase token is the only identifier sent with the acknowledgement.
            val token = purchase.purchaseToken
            Timber.d("Purchase token: $token")

            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(token)
                .build()

            billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                object : AcknowledgePurchaseResponseListener {
                    override fun onAcknowledgePurchaseResponse(
                        billingResult: BillingResult,
                    ) {

                        when (billingResult.responseCode) {
                            BillingClient.BillingResponseCode.OK -> {

                                Timber.d("Subscription has been successfully acknowledged")
                                Timber.d("originalJson: ${purchase.originalJson}")
                                // The Purchase still holds its JSON from before acknowledgement,
                                // so the flag is rewritten by plain text replacement. The match is
                                // case sensitive and requires no space after the colon, so JSON
                                // formatted any other way is returned unchanged. Example:
                                // {"acknowledged":false} becomes {"acknowledged":true}.
                                val acknowledgedJson = purchase.originalJson.replace(
                                    "\"acknowledged\":false",
                                    "\"acknowledged\":true",
                                    false
                                )
                                Timber.d("acknowledgedJson: $acknowledgedJson")
                                // The patched JSON is also written through Logging.logPurchase,
                                // not only through Timber.
                                Logging.logPurchase("Billing\$acknowledgeSubscription", "Acknowledged JSON: $acknowledgedJson")
                                continuation.resume(Result.success(acknowledgedJson))
                            }
                            else -> {
                                Timber.tag("Billing\$acknowledgeSubscription").e("Subscription acknowledge purchase error: ${billingResult.debugMessage}")
                                // On failure the exception carries only the debug message, not the
                                // response code.
                                continuation.resume(Result.failure(Exception(billingResult.debugMessage)))
                            }
                        }
                    }
                }
            )
        }
    }

    // Repeats consumePurchase step for step, differing only in its log tags and messages: it
    // returns the original JSON when the purchase is already acknowledged, and otherwise
    // acknowledges by token and returns the rewritten JSON.
    override suspend fun acknowledgePurchase(purchase: Purchase): Result<String> = suspendCoroutine { continuation ->

        Timber.d("Processing onetime acknowledgement: $purchase")

        // No client call is made when the purchase is already acknowledged.
        if (purchase.isAcknowledged) {

            Timber.d("Onetime is already acknowledged")
            continuation.resume(Result.success(purchase.originalJson))

        } else {

            val token = purchase.purchaseToken
            Timber.d("Purchase token: $token")

            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(token)
                .build()

            billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                object : AcknowledgePurchaseResponseListener {
                    override fun onAcknowledgePurchaseResponse(
                        billingResult: BillingResult,
                    ) {

                        when (billingResult.responseCode) {
                            BillingClient.BillingResponseCode.OK -> {

                                Timber.d("Onetime has been successfully acknowledged")
                                Timber.d("originalJson: ${purchase.originalJson}")
                                // Uses the same case-sensitive text replacement as
                                // consumePurchase, so it depends on the same exact JSON spelling
                                // of the flag.
                                val acknowledgedJson = purchase.originalJson.replace(
                                    "\"acknowledged\":false",
                                    "\"acknowledged\":true",
                                    false
                                )
                                Timber.d("acknowledgedJson: $acknowledgedJson")
                                Logging.logPurchase("Billing\$acknowledgeOnetime", "Acknowledged JSON: $acknowledgedJson")
                                continuation.resume(Result.success(acknowledgedJson))
                            }
                            else -> {
                                Timber.tag("Billing\$acknowledgeOnetime").e("Onetime acknowledge purchase error: ${billingResult.debugMessage}")
                                // The failure holds the debug message, and the stored purchase
                                // JSON is not returned.
                                continuation.resume(Result.failure(Exception(billingResult.debugMessage)))
                            }
                        }
                    }
                }
            )
        }
    }
}
