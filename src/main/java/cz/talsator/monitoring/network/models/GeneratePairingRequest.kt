package cz.talsator.monitoring.network.models

data class GeneratePairingRequest(
    val deviceId: String,
    val groupId: String
)
