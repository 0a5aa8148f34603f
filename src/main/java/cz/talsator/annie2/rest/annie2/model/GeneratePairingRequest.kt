/*
 * Asks for a pairing code for a device, optionally within a group.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.DeviceId
import cz.talsator.annie2.types.GroupId

data class GeneratePairingRequest(
        val deviceUUID: DeviceId,
        val groupUUID: GroupId?
)
