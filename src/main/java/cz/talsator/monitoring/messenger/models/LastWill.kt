package cz.talsator.monitoring.messenger.models

data class LastWill(
    val topic: String,
    val message: String
)
