package cz.talsator.monitoring.network.models

data class ConsumePairingRequest(
    val code: String,
    val deviceId: String
)
