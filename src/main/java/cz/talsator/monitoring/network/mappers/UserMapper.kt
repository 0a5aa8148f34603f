/*
 * Converts a network UserResponse into the domain User, deriving account flags from the email
 * suffix and the features list. toUser passes inapp to mapOnetimes and purchase to
 * mapSubscriptions. Both keep only entries that have a productId and whose valid is true, and log
 * each step through Timber. Subscriptions must also not have expired.
 */
package cz.talsator.monitoring.network.mappers

import cz.talsator.monitoring.device.models.ProductPurchase
import cz.talsator.monitoring.network.models.Feature
import cz.talsator.monitoring.network.models.PurchaseListResponse
import cz.talsator.monitoring.network.models.Purchases
import cz.talsator.monitoring.network.models.SignUpChannel
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.UserResponse
import timber.log.Timber

/**
 * Returns an empty list when purchases or its list is null. Entries whose valid is null or false
 * are dropped, so only entries marked valid survive.
 */
private fun mapOnetimes(purchases: PurchaseListResponse?): List<ProductPurchase> {
    Timber.tag("OnetimeMapper").d("Mapping onetimes")
    return buildList {
        purchases?.list?.forEach {
            Timber.tag("OnetimeMapper").d("Onetimes: $it")
            if (it.productId != null && it.valid == true) {
                val onetime = ProductPurchase(
                    productId = it.productId,
                    store = it.platformForeign,
                    productPeriod = it.period
                )
                Timber.tag("OnetimeMapper").d("Onetimes mapped: $onetime")
                add(onetime)
            }
        }
        Timber.tag("OnetimeMapper").d("List of onetimes: $this")
    }
}

private fun mapSubscriptions(purchases: PurchaseListResponse?): List<ProductPurchase> {
    Timber.tag("SubscriptionMapper").d("Mapping subscriptions")
    return buildList {
        purchases?.list?.forEach {
            Timber.tag("SubscriptionMapper").d("Subscription: $it")
            // A missing valid_to becomes 0, which is always before the current time, so such
            // subscriptions are dropped. An expiry equal to the current time still passes:
            // valid_to 1000 at time 1000 keeps the entry.
            val isValidTo = (it.valid_to ?: 0L) >= System.currentTimeMillis()
            if (it.productId != null && it.valid == true && isValidTo) {
                val subscription = ProductPurchase(
                    productId = it.productId,
                    store = it.platformForeign,
                    productPeriod = it.period
                )
                Timber.tag("SubscriptionMapper").d("Subscription mapped: $it")
                add(subscription)
            }
        }
        Timber.tag("SubscriptionMapper").d("List of subscriptions: $this")
    }
}

/**
 * A null signupChannel falls back to UNKNOWN, and a null features list means there is no baby
 * tracker feature.
 */
fun UserResponse.toUser(): User {
    return User(
        email = email,
        hasAnonymousEmail = email.endsWith("@anonymous-user.anonymous"),
        hasTrialEmail = email.endsWith("@trial-user.trial"),
        appUserId = appUserUUID,
        groupId = groupUUID,
        accountState = accountState,
        signUpChannel = signupChannel ?: SignUpChannel.UNKNOWN,
        purchases = Purchases(
            onetimes = mapOnetimes(inapp),
            subscriptions = mapSubscriptions(purchase)
        ),
        validTo = validTo,
        promoCode = promoCode,
        hasBabyTracker = features?.contains(Feature.BABY_TRACKER) ?: false,
        isNewsletterAllowed = newsletterAllowed,
        isEmailVerified = verifiedEmail
    )
}
