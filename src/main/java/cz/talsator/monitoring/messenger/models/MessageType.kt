package cz.talsator.monitoring.messenger.models

enum class MessageType {
    STATUS,
    CONTROL,
    RTC,
    PAIRING,
    DEVICE_DISCOVERY;

    companion object {
        fun stringToEnum(value: String) = entries.firstOrNull { it.toString() == value }
    }
}
