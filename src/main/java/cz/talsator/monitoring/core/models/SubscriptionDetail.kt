/*
 * Bundles one store subscription offer: its Play Billing ProductDetails and offer token, the
 * parsed period, trial length and price (as display text and in micros), and mutable enabled and
 * purchased flags.
 */
package cz.talsator.monitoring.core.models

import com.android.billingclient.api.ProductDetails
import cz.talsator.monitoring.device.models.ProductPlatform
import java.io.Serializable

data class SubscriptionDetail(
    val id: String,
    val period: SubscriptionPeriod,
    val freeTrialDays: Int,
    val currency: String,
    val price: String,
    val priceMicros: Long,
    val isFavourite: Boolean,
    val productDetails: ProductDetails,
    val receiptDetailsJson: String,
    val offerToken: String,
    val variant: SubscriptionVariant,
    val discount: Int,
    var isEnabled: Boolean,
    var isPurchased: Boolean,
    var fullPurchaseMicros: Long? = null,
    var productPlatform: ProductPlatform? = null,
) : Serializable
