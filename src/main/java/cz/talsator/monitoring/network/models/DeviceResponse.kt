package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.Platform

data class DeviceResponse(
    val uuid: String,
    val deviceType: String,
    val name: String?,
    val platformResponseDTO: PlatformResponse?,
    val capabilities: String?
) {
    data class PlatformResponse(
        val name: Platform,
        val apiKey: String
    )
}
