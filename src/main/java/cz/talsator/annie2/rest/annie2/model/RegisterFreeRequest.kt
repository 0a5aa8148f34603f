/*
 * Carries credentials, a device identifier and three boolean flags for registration.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.DeviceId

data class RegisterFreeRequest(
    val deviceUUID: DeviceId,
    val hasAppSpecificConsent: Boolean,
    val isMocAnonymousUser: Boolean,
    val isNewsletterAllowed: Boolean,
    val password: String,
    val username: String,
)
