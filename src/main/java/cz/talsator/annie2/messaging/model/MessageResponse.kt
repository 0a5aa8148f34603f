/*
 * Incoming message envelope with the same shape as MessageRequest, except that its timestamp has
 * no default.
 */
package cz.talsator.annie2.messaging.model

import cz.talsator.annie2.types.DeviceId
import i.g.c.v

data class MessageResponse(
        val sender: DeviceId,
        val type: String,
        val subtype: String,
        val data: v?,
        val timestamp: Long
): BaseMessage()
