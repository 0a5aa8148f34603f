package cz.talsator.monitoring.network.models

data class UpgradeFreeSocialRequest(
    val id: String,
    val newsletterConsent: Boolean,
    val mobileAppUsageConsent: Boolean,
    val token: String,
    val channel: String
)
