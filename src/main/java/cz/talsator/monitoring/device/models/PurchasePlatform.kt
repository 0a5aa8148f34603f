package cz.talsator.monitoring.device.models

data class PurchasePlatform(
    val id: String,
    val period: String?,
    val type: String?
)
