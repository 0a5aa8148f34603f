/*
 * Pairs a device identifier with the token held in fcmToken.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.DeviceId

data class NotificationRequest(
    val deviceUUID: DeviceId,
    val fcmToken: String,
)
