/*
 * Request body that pairs an external login token with the device's id.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.DeviceId

data class ExternalLoginRequest(
        val deviceUUID: DeviceId,
        val token: String)
