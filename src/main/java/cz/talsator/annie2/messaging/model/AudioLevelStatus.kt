/*
 * Status payload that carries an audio level as a single Byte.
 */
package cz.talsator.annie2.messaging.model

data class AudioLevelStatus(
        val audioLevel: Byte
) : StatusMessageData()
