/*
 * Request body that submits a pairing code on behalf of one device.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.DeviceId

data class ConsumePairingRequest(
        val code: String,
        val deviceUUID: DeviceId)
