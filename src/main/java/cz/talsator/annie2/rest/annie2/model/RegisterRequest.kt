/*
 * Bundles a device id, consent and newsletter flags, a purchase token, and username and password
 * credentials.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.DeviceId

data class RegisterRequest(
    val deviceUUID: DeviceId,
    val hasAppSpecificConsent: Boolean,
    val isMocAnonymousUser: Boolean,
    val isNewsletterAllowed: Boolean,
    val password: String,
    val purchaseToken: String,
    val username: String
)
