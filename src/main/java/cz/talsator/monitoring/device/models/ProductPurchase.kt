package cz.talsator.monitoring.device.models

data class ProductPurchase(
    val productId: String,
    val store: ProductPlatform,
    val productPeriod: PurchasePeriod?
) {
    val purchaseId: String get() = productId
    val platform: ProductPlatform get() = store
}
