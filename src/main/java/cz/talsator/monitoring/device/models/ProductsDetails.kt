package cz.talsator.monitoring.device.models

import com.android.billingclient.api.ProductDetails

data class ProductsDetails(
    val onetimeDetails: List<ProductDetails>,
    val subscriptionDetails: List<ProductDetails>
) {
    val onetimes: List<ProductDetails> get() = onetimeDetails
    val subscriptions: List<ProductDetails> get() = subscriptionDetails
}
