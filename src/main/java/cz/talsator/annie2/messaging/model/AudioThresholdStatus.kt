/*
 * Status payload that reports the current audio threshold as a Byte.
 */
package cz.talsator.annie2.messaging.model

data class AudioThresholdStatus(
    val audioThreshold: Byte
) : StatusMessageData()
