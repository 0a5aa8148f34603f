package cz.talsator.monitoring.network.models

data class UpdateDeviceCapabilitiesRequest(
    val capabilities: String,
    val uuid: String
)
