package cz.talsator.monitoring.device.models

data class PlatformPurchases(
    val android: Set<PurchasePlatform> = emptySet(),
    val ios: Set<PurchasePlatform> = emptySet(),
    val paypal: Set<PurchasePlatform> = emptySet()
) {
    fun ofPlatform(platform: ProductPlatform): Set<PurchasePlatform> = when (platform) {
        ProductPlatform.PLATFORM_IOS, ProductPlatform.PLATFORM_IOS_LOCAL -> ios
        ProductPlatform.PLATFORM_PAYPAL -> paypal
        else -> android
    }
}
