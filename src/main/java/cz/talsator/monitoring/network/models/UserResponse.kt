/*
 * Groups a user's account state, token, purchases and features; only signupChannel, features,
 * purchase, inapp, validTo, promoCode and babyTrackerValidTo may be null.
 */
package cz.talsator.monitoring.network.models

data class UserResponse(
    var accountState: AccountState,
    val signupChannel: SignUpChannel?,
    val email: String,
    val features: List<Feature>?,
    val groupUUID: String,
    val purchase: PurchaseListResponse?,
    val inapp: PurchaseListResponse?,
    val token: TokenResponse,
    val appUserUUID: String,
    val validTo: String?,
    val promoCode: String?,
    val babyTrackerValidTo: String?,
    val newsletterAllowed: Boolean,
    val verifiedEmail: Boolean
)
