package cz.talsator.monitoring.messenger.models

data class PendingMessage(
    val topic: String,
    val message: String,
    val retained: Boolean
)
