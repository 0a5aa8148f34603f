package cz.talsator.monitoring.messenger.models

import cz.talsator.monitoring.device.models.Platform

data class PairingRequestData(
    val deviceName: String,
    val coreVersion: String? = null,
    val platform: Platform,
    val key: String? = null
) {
    companion object {
        operator fun invoke(device: String, key: String, platform: Platform) =
            PairingRequestData(deviceName = device, platform = platform, key = key)
    }
}
