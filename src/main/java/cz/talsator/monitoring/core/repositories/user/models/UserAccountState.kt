package cz.talsator.monitoring.core.repositories.user.models

import app.monitoring.SubscriptionState

data class UserAccountState(
    val type: SubscriptionState,
    val isNewsletterAllowed: Boolean = false,
    val isEmailVerified: Boolean = false,
    val stringData: String? = null
) {
    val hasPremium: Boolean get() = type == SubscriptionState.PREMIUM || type == SubscriptionState.PROMO_CODE_PREMIUM

    companion object {
        operator fun invoke(subscriptionState: SubscriptionState, isNewsletterAllowed: Boolean, isEmailVerified: Boolean, stringData: String?) =
            UserAccountState(type = subscriptionState, isNewsletterAllowed = isNewsletterAllowed, isEmailVerified = isEmailVerified, stringData = stringData)
    }
}
