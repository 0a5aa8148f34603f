package cz.talsator.monitoring.core.repositories.user.models

import app.monitoring.SubscriptionState

data class UserAccountState(
    val type: SubscriptionState,
    val isNewsletterAllowed: Boolean = false,
    val isEmailVerified: Boolean = false,
    val stringData: String? = null
) {
    val isPremiumExpired: Boolean
        get() = type == SubscriptionState.PREMIUM_EXPIRED

    /**
     * Whether the account has premium features (paid, pending payment or a promo code).
     */
    val isPremiumOrAdminOrNanny: Boolean
        get() = type == SubscriptionState.PREMIUM || type == SubscriptionState.PREMIUM_PENDING ||
            type == SubscriptionState.PROMO_CODE_PREMIUM

    val hasPremium: Boolean get() = isPremiumOrAdminOrNanny

    companion object {
        operator fun invoke(subscriptionState: SubscriptionState, isNewsletterAllowed: Boolean, isEmailVerified: Boolean, stringData: String?) =
            UserAccountState(type = subscriptionState, isNewsletterAllowed = isNewsletterAllowed, isEmailVerified = isEmailVerified, stringData = stringData)
    }
}
