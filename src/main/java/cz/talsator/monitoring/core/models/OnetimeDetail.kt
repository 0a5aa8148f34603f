/*
 * Groups a one-time product's id, price as text and micros, billing ProductDetails and receipt
 * JSON, plus mutable isEnabled, isPurchased and productPlatform state.
 */
package cz.talsator.monitoring.core.models

import com.android.billingclient.api.ProductDetails

import cz.talsator.monitoring.device.models.ProductPlatform

data class OnetimeDetail(
    val id: String,
    val currency: String,
    val price: String,
    val priceMicros: Long,
    val productDetails: ProductDetails,
    val receiptDetailsJson: String,
    var isEnabled: Boolean,
    var isPurchased: Boolean,
    var productPlatform: ProductPlatform? = null,
    val isBabyTracker: Boolean
)
