/*
 * Pairs a chosen subscription offer with the billing Purchase it produced.
 */
package cz.talsator.monitoring.core.models

import com.android.billingclient.api.Purchase

data class SubscriptionPurchaseResult(
    val subscriptionDetail: SubscriptionDetail,
    val purchase: Purchase
)
