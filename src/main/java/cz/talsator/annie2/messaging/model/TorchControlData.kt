package cz.talsator.annie2.messaging.model

/**
 * Allows to set up torch brightness or to turn off/on the torch.
 *
 * @param value <p>Torch brightness. Must be number in range 0-100. </p>
 * <p>Value 0 represents torch off.</p>
 * <p>Values 1 to 100 represents torch on with increasing brightness.</p>
 * <p>Value 100 represents full brightness.</p>
 *
 * You can always use constants like [BRIGHTNESS_FULL] or [BRIGHTNESS_OFF]. Or you can use custom value.
 *
 * @see [BRIGHTNESS_FULL]
 * @see [BRIGHTNESS_OFF]
 * @see [BRIGHTNESS_START]
 * @see [TorchStatus]
 */
data class TorchControlData(
        val value: Byte
) : ControlMessageData() {

    init {
        // Byte allows -128..127, so this also rejects negatives; out-of-range values throw
        // IllegalArgumentException.
        require(value in 0..100) { "Brightness must be percentage (0-100)!" }
    }

    /**
     * Computed once from value: 0 gives false, e.g. BRIGHTNESS_START (50) gives true.
     */
    val enable = value > 0

    companion object {
        const val BRIGHTNESS_FULL: Byte = 100
        const val BRIGHTNESS_OFF: Byte = 0
        const val BRIGHTNESS_START: Byte = 50
    }
}
