package cz.talsator.monitoring.messenger.models

enum class PairingSubtype(private val value: String) {
    REQUEST("request"),
    RESPONSE("response"),
    RESPONSE_ACK("responseAck"),
    ;

    override fun toString() = value

    companion object {
        fun stringToEnum(value: String) = entries.firstOrNull { it.value == value }
    }
}
