/*
 * Outgoing message envelope; the type and subtype are plain Strings, such as
 * ControlSubtype.TORCH.toString().
 */
package cz.talsator.annie2.messaging.model

import cz.talsator.annie2.types.DeviceId

data class MessageRequest(
        val sender: DeviceId,
        val type: String,
        val subtype: String,
        val data: Any? = null,
        val timestamp: Long = System.currentTimeMillis()
): BaseMessage()
