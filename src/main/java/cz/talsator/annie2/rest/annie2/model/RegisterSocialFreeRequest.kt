/*
 * Holds a device id, consent and newsletter flags, and a token tagged with its provider.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.DeviceId

data class RegisterSocialFreeRequest(
        val deviceUUID: DeviceId,
        val hasAppSpecificConsent: Boolean,
        val isNewsletterAllowed: Boolean,
        val token: String,
        val tokenProvider: TokenProvider
)
