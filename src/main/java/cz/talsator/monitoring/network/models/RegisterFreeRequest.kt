package cz.talsator.monitoring.network.models

data class RegisterFreeRequest(
    val Id: String,
    val Email: String,
    val Password: String,
    val NewsletterConsent: Boolean,
    val TermsOfUseConsent: Boolean,
    val MobileAppUsageConsent: Boolean
)
