package cz.talsator.monitoring.messenger.models

data class Message(
    val sender: String,
    val type: String,
    val subtype: String,
    val data: Any?,
    val timestamp: Long
) {
    companion object {
        operator fun invoke(deviceId: String, type: String, subtype: String, data: Any?, timestamp: Long) =
            Message(sender = deviceId, type = type, subtype = subtype, data = data, timestamp = timestamp)
    }
}
