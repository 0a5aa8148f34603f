package cz.talsator.annie2.messaging.model

/**
 * @param noiseId <p>String representation of unique id of sound. </p>
 *
 * @param volume <p>Volume of sound. </p>
 */
data class WhiteNoiseStatus(
        val noiseId: String?,
        val volume: Float
) : StatusMessageData()
