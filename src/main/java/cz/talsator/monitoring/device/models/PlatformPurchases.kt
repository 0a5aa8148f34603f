package cz.talsator.monitoring.device.models

data class PlatformPurchases(
    val android: Set<PurchasePlatform> = emptySet(),
    val ios: Set<PurchasePlatform> = emptySet(),
    val paypal: Set<PurchasePlatform> = emptySet()
)
