package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.ProductPurchase

/**
 * Subscription and one-time purchases.
 */
data class Purchases(
    val subscriptions: List<ProductPurchase>,
    val onetimes: List<ProductPurchase>
)
