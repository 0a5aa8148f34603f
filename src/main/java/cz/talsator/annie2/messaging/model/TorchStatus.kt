package cz.talsator.annie2.messaging.model

/**
 * Represent [0-100] value  of torch brightness.
 *
 * 100 is the max, 0 is torch is off
 */
data class TorchStatus(
    val value: Byte
) : StatusMessageData() {

    val enable: Boolean

    init {
        require(value in 0..100) { "Brightness must be percentage (0-100)!" }
        // Set only after the range check passes; 0 gives false.
        enable = value > 0
    }
}
