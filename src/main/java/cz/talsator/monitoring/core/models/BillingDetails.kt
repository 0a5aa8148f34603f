package cz.talsator.monitoring.core.models

data class BillingDetails(
    val onetimeDetails: List<OnetimeDetail>,
    val subscriptionDetails: List<SubscriptionDetail>,
    val isEligibleDevice: Boolean
) {
    val onetimes: List<OnetimeDetail> get() = onetimeDetails
    val subscriptions: List<SubscriptionDetail> get() = subscriptionDetails
}
