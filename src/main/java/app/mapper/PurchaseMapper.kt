/*
 * Converts a UserResponse network model into a User, deriving flags from the email and feature
 * list and filtering the raw purchase lists into ProductPurchase lists. toUser passes inapp to
 * mapOnetimes and purchase to mapSubscriptions. Both walk their list, keep entries that have a
 * product id and valid == true, and log each step through Timber. Subscriptions must also have a
 * valid_to that is not earlier than the current clock time.
 */
package app.mapper

import cz.talsator.monitoring.device.models.ProductPurchase
import cz.talsator.monitoring.network.models.Feature
import cz.talsator.monitoring.network.models.PurchaseListResponse
import cz.talsator.monitoring.network.models.Purchases
import cz.talsator.monitoring.network.models.SignUpChannel
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.UserResponse
import timber.log.Timber

/**
 * The email flags are plain substring checks. A missing signupChannel becomes UNKNOWN, and a null
 * features list gives hasBabyTracker false.
 */
fun UserResponse.toUser() = User(
    email = email,
    hasAnonymousEmail = email.contains("@anonymous-user.anonymous"),
    hasTrialEmail = email.contains("@trial-user.trial"),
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

private fun mapOnetimes(purchases: PurchaseListResponse?): List<ProductPurchase> {
    Timber.tag("OnetimeMapper").d("Mapping onetimes")
    val onetimes = mutableListOf<ProductPurchase>()
    purchases?.list?.forEach {
        Timber.tag("OnetimeMapper").d("Onetimes: $it")
        val productId = it.productId
        val store = it.platformForeign
        val validity = it.valid
        val period = it.period
        // Comparing with == true drops entries whose valid is null as well as false; store and
        // period are copied through unchanged, even when null.
        if (productId != null && validity == true) {
            val purchase =
                ProductPurchase(productId = productId, store = store, productPeriod = period)
            Timber.tag("OnetimeMapper").d("Onetimes mapped: $purchase")
            onetimes += purchase
        }
    }
    Timber.tag("OnetimeMapper").d("List of onetimes: $onetimes")
    // A null response or null list yields an empty list; toList returns a read-only copy of the
    // accumulator.
    return onetimes.toList()
}

private fun mapSubscriptions(purchases: PurchaseListResponse?): List<ProductPurchase> {
    Timber.tag("SubscriptionMapper").d("Mapping subscriptions")
    val subscriptions = mutableListOf<ProductPurchase>()
    purchases?.list?.forEach {
        Timber.tag("SubscriptionMapper").d("Subscription: $it")
        val productId = it.productId
        val store = it.platformForeign
        val validity = it.valid
        val validTo = it.valid_to
        // valid_to is compared as epoch milliseconds against the device clock, inclusively: a
        // value equal to now counts as active, one a millisecond earlier does not, and a null
        // valid_to is never active.
        val isActive = validTo != null && validTo.toLong() >= System.currentTimeMillis()
        val period = it.period
        if (productId != null && validity == true && isActive) {
            val purchase =
                ProductPurchase(productId = productId, store = store, productPeriod = period)
            Timber.tag("SubscriptionMapper").d("Subscription mapped: $it")
            subscriptions += purchase
        }
    }
    Timber.tag("SubscriptionMapper").d("List of subscriptions: $subscriptions")
    return subscriptions.toList()
}
