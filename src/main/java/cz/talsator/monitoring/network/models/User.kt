/*
 * Holds one user's account details as a data class; groupId and accountState are var, so changing
 * either one alters the results of equals and hashCode.
 */
package cz.talsator.monitoring.network.models

data class User(
    val email: String,
    val hasAnonymousEmail: Boolean,
    val hasTrialEmail: Boolean,
    val appUserId: String,
    var groupId: String,
    var accountState: AccountState,
    val signUpChannel: SignUpChannel,
    val purchases: Purchases,
    val validTo: String?,
    val promoCode: String?,
    val hasBabyTracker: Boolean,
    val isNewsletterAllowed: Boolean,
    val isEmailVerified: Boolean,
)
