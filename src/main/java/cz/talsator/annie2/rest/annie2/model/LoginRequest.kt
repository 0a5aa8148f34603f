/*
 * Pairs a username and password with the identifier of the device.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.DeviceId

data class LoginRequest(
    val deviceUUID: DeviceId,
    val username: String,
    val password: String,
)
