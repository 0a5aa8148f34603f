/*
 * Same fields as the provider-token registration plus a purchase token, all declared non-null.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.DeviceId

data class RegisterSocialRequest(
    val deviceUUID: DeviceId,
    val hasAppSpecificConsent: Boolean,
    val isNewsletterAllowed: Boolean,
    val purchaseToken: String,
    val token: String,
    val tokenProvider: TokenProvider
)
