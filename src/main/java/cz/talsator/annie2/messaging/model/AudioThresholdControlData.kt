/*
 * Control payload that carries an audio threshold as a Byte.
 */
package cz.talsator.annie2.messaging.model

data class AudioThresholdControlData(
        val audioThreshold: Byte
) : ControlMessageData()
