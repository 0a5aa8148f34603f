package cz.talsator.monitoring.device.models

import com.android.billingclient.api.Purchase

data class PurchasedProducts(
    val purchasesOnetimes: List<Purchase>,
    val subscription: List<Purchase>
) {
    val onetimes: List<Purchase> get() = purchasesOnetimes
    val subscriptions: List<Purchase> get() = subscription
}
