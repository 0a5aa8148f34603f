package cz.talsator.monitoring.network.models

data class DeviceRequest(
    val model: String,
    val name: String,
    val capabilities: String
)
