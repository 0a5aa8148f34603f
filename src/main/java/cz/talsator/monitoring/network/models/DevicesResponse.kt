package cz.talsator.monitoring.network.models

data class DevicesResponse(
    val devices: List<DeviceResponse>
)
