package cz.talsator.annie2.messaging.model

/**
 * Allows to set up white noise options (sound id, sound volume)
 *
 * @param noiseId String representation of unique id of sound.
 * @param volume Volume of sound.
 *
 * @see [WhiteNoiseStatus]
 */
data class WhiteNoiseControlData(
        val noiseId: String?,
        val volume: Float
) : ControlMessageData()
