/*
 * Seven subscription states, ranging from none through premium variants to idle and not found.
 */
package app.monitoring

enum class SubscriptionState {
    NO_SUBSCRIPTION, PREMIUM, PREMIUM_PENDING, PREMIUM_EXPIRED, PROMO_CODE_PREMIUM, IDLE , NOT_FOUND
}
