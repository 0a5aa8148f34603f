// Stand-in for Google Play Billing: a BillingClient that answers unpaid (connects, owns nothing, placeholder product details, purchase flow unavailable); only a test may set it paid.
package com.android.billingclient.api

import android.app.Activity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import cz.talsator.monitoring.device.billing.BillingImpl
import cz.talsator.monitoring.device.billing.PurchaseManager
import org.koin.dsl.module

/** Loaded over the program's Koin definitions by tests and the start command: the program's BillingImpl on this client. */
val playBillingStandInModule = module { single<PurchaseManager> { BillingImpl(get()) { PlayBillingStandIn(it) } } }

class PlayBillingStandIn(private val listener: PurchasesUpdatedListener) : BillingClient() {

    companion object {
        /** Set by tests only: product id -> ProductType bought (its purchase flow then succeeds and it is owned). */
        @JvmField val paid = mutableMapOf<String, String>()
        /** Set by tests only: product id -> price in micros (4.99 USD otherwise). */
        @JvmField val prices = mutableMapOf<String, Long>()
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    private fun details(id: String, type: String): ProductDetails {
        val micros = prices[id] ?: 4990000L
        val price = """"priceAmountMicros":$micros,"priceCurrencyCode":"USD","formattedPrice":"US$${micros / 10000 / 100.0}""""
        val period = if (id.startsWith("1m")) "P1M" else if (id.startsWith("1w")) "P1W" else "P1Y"
        val offer = if (type == ProductType.INAPP) """"oneTimePurchaseOfferDetails":{$price}"""
        else """"subscriptionOfferDetails":[{"offerIdToken":"token-$id","basePlanId":"base","offerTags":[],"pricingPhases":[{$price,"billingPeriod":"$period","recurrenceMode":1,"billingCycleCount":0}]}]"""
        return ProductDetails("""{"productId":"$id","type":"$type","title":"$id","name":"$id","description":"",$offer}""")
    }

    private fun purchase(id: String) = Purchase(
        """{"orderId":"GPA.$id","packageName":"cz.talsator.monitoring","productId":"$id","productIds":["$id"],"purchaseTime":1,"purchaseState":0,"purchaseToken":"token-$id","acknowledged":false}""", ""
    )

    override fun startConnection(l: BillingClientStateListener) = l.onBillingSetupFinished(result(BillingResponseCode.OK))
    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun endConnection() {}

    override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) {
        val products = (p.zza() as List<*>).map { it as QueryProductDetailsParams.Product }
        l.onProductDetailsResponse(result(BillingResponseCode.OK), products.map { details(it.zza(), it.zzb()) })
    }

    override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) =
        l.onQueryPurchasesResponse(result(BillingResponseCode.OK), paid.filterValues { it == p.zza() }.keys.map(::purchase))

    override fun queryPurchasesAsync(type: String, l: PurchasesResponseListener) =
        queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), l)

    override fun launchBillingFlow(activity: Activity, p: BillingFlowParams): BillingResult {
        val id = (p.zzh().first() as BillingFlowParams.ProductDetailsParams).zza().productId
        if (id in paid.keys) listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase(id)))
        else listener.onPurchasesUpdated(result(BillingResponseCode.BILLING_UNAVAILABLE), null)
        return result(BillingResponseCode.OK)
    }

    override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) =
        l.onAcknowledgePurchaseResponse(result(if (paid.keys.any { p.purchaseToken == "token-$it" }) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))

    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) {
        val id = paid.keys.firstOrNull { p.purchaseToken == "token-$it" }
        if (id != null) paid.remove(id)
        l.onConsumeResponse(result(if (id != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED), p.purchaseToken)
    }

    private fun unsupported() = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
    override fun isFeatureSupported(feature: String) = unsupported()
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = unsupported()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = unsupported()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = unsupported()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) {}
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) {}
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) {}
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) {}
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) {}
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), null)
    override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) = l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), null)
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = l.onSkuDetailsResponse(result(BillingResponseCode.OK), null)
}
